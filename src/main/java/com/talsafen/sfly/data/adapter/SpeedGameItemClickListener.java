/*
 * Receives a game row's taps (open, road or speed), each with the game and its position inside its
 * group.
 */
package com.talsafen.sfly.data.adapter;

import com.talsafen.sfly.data.bean.SpeedGameBean;

public interface SpeedGameItemClickListener {
    void onOpenClick(SpeedGameBean item, int position);

    void onRouteClick(SpeedGameBean item, int position);

    void onSpeedClick(SpeedGameBean item, int position);
}
