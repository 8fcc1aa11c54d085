package wj.utils;

/**
 * Counts interstitial requests and remembers when the last interstitial was shown.
 */
public class ExposureCounter {

    /**
     * Both values live only as long as the process. lastShowTime stays 0 until the first
     * updateLastShowTime.
     */
    private static int showCount;
    private static long lastShowTime;

    public static void plus() {
        showCount++;
    }

    public static int getShowCount() {
        return showCount;
    }

    public static long getLastShowTime() {
        return lastShowTime;
    }

    public static void updateLastShowTime() {
        lastShowTime = System.currentTimeMillis();
    }
}
