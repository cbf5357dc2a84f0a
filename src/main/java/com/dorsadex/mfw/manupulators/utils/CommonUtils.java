package com.dorsadex.mfw.manupulators.utils;

/**
 * The Utility class with common helpers.
 */
public class CommonUtils {

    private CommonUtils() {

    }

    /**
     * @return the JVM system property as an int, or defaultValue when it is not set
     */
    public static int readIntProperty(final String name, final int defaultValue) {
        final String value = System.getProperty(name);
        return value != null ? Integer.parseInt(value.trim()) : defaultValue;
    }
}
