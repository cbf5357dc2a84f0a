package com.dorsadex.mfw.model.util;

/**
 * The Utility class with string checks.
 */
public class StringUtils {

    private StringUtils() {

    }

    /**
     * @return the value, when it is neither null, empty nor whitespace only
     * @throws IllegalArgumentException with the given message otherwise
     */
    public static String requireNonBlank(final String value, final String message) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
