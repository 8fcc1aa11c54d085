package com.fenvabex.jni;

/**
 * Receives the game's ad requests.
 */
public interface JNIAdHandler {

    /**
     * level is null when the game sends an unknown level.
     */
    void showChartboost(ChartboostLevel level);
}
