package com.fenvabex.jni;

/**
 * Where the game asks for a chartboost ad; the game sends the ordinal.
 */
public enum ChartboostLevel {
    /**
     * The ordinal is what the game sends. Reordering these constants changes which level the
     * game's 0, 1 and 2 mean.
     */
    LEVEL_PICTURE,
    LEVEL_LOADING_IN_GAME,
    LEVEL_LOADING_OUT_GAME,
}
