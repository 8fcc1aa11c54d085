/*
 * Reports the build time, read once from a classpath resource and cached, and the current screen
 * orientation as an ad orientation code.
 */
package com.fenvabex.utils;

import android.content.res.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import wj.utils.BaseApplication;

/**
 * Facts of the build.
 */
public class BuildConfigUtils {

    /**
     * Ad orientations: portrait and landscape.
     */
    private static final int VERTICAL = 1;
    private static final int HORIZONTAL = 2;

    /**
     * -1 means not read yet; the first successful read replaces it.
     */
    private static long buildTime = -1;

    /**
     * The time the build ran, as the build recorded it in build.properties (UTC, yyyyMMddHHmmss).
     */
    public static long getBuildTime() {
        if (buildTime < 0) {
            Properties properties = new Properties();
            try (InputStream in = BuildConfigUtils.class.getResourceAsStream("/build.properties")) {
                properties.load(in);
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                // Because the text is read as UTC, the same text gives the same millisecond count
                // whatever the device's time zone.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                buildTime = format.parse(properties.getProperty("build.time")).getTime();
            } catch (IOException | ParseException e) {
                // A read or parse failure is rethrown unchecked and buildTime stays -1, so the
                // next call tries again.
                throw new IllegalStateException("build.properties has no build time", e);
            }
        }
        return buildTime;
    }

    public static int getScreenOrientation() {
        int orientation = BaseApplication.getAppContext().getResources().getConfiguration().orientation;
        // Any orientation other than landscape, including undefined, maps to VERTICAL (1);
        // landscape maps to HORIZONTAL (2).
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? HORIZONTAL : VERTICAL;
    }
}
