package com.fenvabex.jni;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the game's ad requests to the registered handlers, on the main thread.
 */
public class AdUtils {

    /**
     * Handlers are called in the order they were added. Adding one twice makes it run twice.
     */
    private static final List<JNIAdHandler> listeners = new ArrayList<>();

    public static void addAdJniListener(JNIAdHandler listener) {
        listeners.add(listener);
    }

    public static void destroy() {
        listeners.clear();
    }

    /**
     * From the game: show an ad at a chartboost level (ChartboostLevel's ordinal).
     */
    public static void showChartboost(final int level) {
        // The handlers run later on the main thread, whatever thread the game calls from, and
        // never before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChartboostLevel[] levels = ChartboostLevel.values();
                // An out-of-range level, such as 3 or -1, becomes null instead of throwing.
                ChartboostLevel chartboostLevel = level >= 0 && level < levels.length ? levels[level] : null;
                for (JNIAdHandler listener : listeners) {
                    listener.showChartboost(chartboostLevel);
                }
            }
        });
    }
}
