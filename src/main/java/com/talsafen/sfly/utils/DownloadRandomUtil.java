package com.talsafen.sfly.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The download notification's six lanes: each shows the download's percentage give or take a
 * few points, within 0 to 100.
 */
public class DownloadRandomUtil {
    private static final Random random = new Random();

    public static List<Integer> randomDownLoad(long done, long total) {
        List<Integer> lanes = new ArrayList<Integer>();
        if (total <= 0) {
            return lanes;
        }
        int percent = (int) (done * 100 / total);
        for (int i = 0; i < 6; i++) {
            lanes.add(Math.max(0, Math.min(100, percent + random.nextInt(11) - 5)));
        }
        return lanes;
    }
}
