/*
 * Pairs a drawable id with a resolved name for each ad-blocked video app, and builds the full list
 * from a table of drawable and string ids. Names are read through the given context when the list
 * is built, so they follow that context's locale.
 */
package com.talsafen.sfly.data.bean;

import android.content.Context;

import com.talsafen.speed.R;

import java.util.ArrayList;

/**
 * A video app whose ads are blocked, shown when none of them is installed: its icon and name.
 */
public class AdBlockNoAppModel {
    /**
     * A drawable resource id, ready to pass to setImageResource.
     */
    public final int icon;
    public final String name;

    public AdBlockNoAppModel(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    /** The fifteen video apps whose ads are blocked. */
    public static ArrayList<AdBlockNoAppModel> videoApps(Context context) {
        // Each row is {drawable id, string id}; the order here is the order in the returned list.
        int[][] apps = {{R.drawable.adblock_ic_aiqiyi, R.string.aiqiyi}, {R.drawable.adblock_ic_baidu, R.string.baidu_shipin},
                {R.drawable.adblock_ic_leshi, R.string.leshi_shipin}, {R.drawable.adblock_ic_mangguo, R.string.mangguo_tv},
                {R.drawable.adblock_ic_souhu, R.string.souhu_shipin}, {R.drawable.adblock_ic_tengxun, R.string.tengxun_shipin},
                {R.drawable.adblock_ic_youku, R.string.youku_shipin}, {R.drawable.adblock_ic_pptv, R.string.pptv_shipin},
                {R.drawable.adblock_ic_tudou, R.string.tudou_shipin}, {R.drawable.adblock_ic_fengxing, R.string.fengxing_shipin},
                {R.drawable.adblock_ic_kuaishoukanpian, R.string.kuaishoukanpian_shipin},
                {R.drawable.adblock_ic_fenghuangshipin, R.string.fenghuang_shipin},
                {R.drawable.adblock_ic_baofengyingyin, R.string.baofeng_shipin},
                {R.drawable.adblock_ic_yingyindaquan, R.string.yingyindaquan_shipin},
                {R.drawable.adblock_ic_xiaomishipin, R.string.xiaomi_shipin}};
        ArrayList<AdBlockNoAppModel> models = new ArrayList<AdBlockNoAppModel>();
        // Each call builds fresh models, so callers may change the list they get without touching
        // another caller's.
        for (int[] app : apps) {
            models.add(new AdBlockNoAppModel(app[0], context.getString(app[1])));
        }
        return models;
    }
}
