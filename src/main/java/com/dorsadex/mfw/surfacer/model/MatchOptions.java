/*
 * Immutable, serializable set of matching thresholds: a template similarity and a color
 * similarity, each in [0, 1], plus a minimum and a maximum scale. The shorter constructors fill in
 * missing values from the DEFAULT_ constants. They all chain into the four-argument constructor,
 * which is the only place values are checked, so every instance meets its range rules. Instances
 * compare and hash by value.
 */
package com.dorsadex.mfw.surfacer.model;

import java.io.Serializable;

public class MatchOptions implements Serializable {

    /**
     * Defaults used when a shorter constructor omits a value: 0.7 template similarity, 0.1 color
     * similarity and a 0.8 to 1.2 scale range.
     */
    public static final double DEFAULT_TEMPLATE_SIMILARITY = 0.7d;
    public static final double DEFAULT_COLOR_SIMILARITY = 0.1d;
    public static final double DEFAULT_MIN_SCALE = 0.8d;
    public static final double DEFAULT_MAX_SCALE = 1.2d;

    private final double templateSimilarity;
    private final double colorSimilarity;
    private final double minScale;
    private final double maxScale;


    public MatchOptions() {
        this(DEFAULT_TEMPLATE_SIMILARITY);
    }

    public MatchOptions(double templateSimilarity) {
        this(templateSimilarity, DEFAULT_COLOR_SIMILARITY);
    }

    public MatchOptions(double templateSimilarity, double colorSimilarity) {
        this(templateSimilarity, colorSimilarity, DEFAULT_MIN_SCALE, DEFAULT_MAX_SCALE);
    }

    /**
     * Bounds are inclusive: similarities of exactly 0 or 1 pass, a scale of 0 passes, and minScale
     * equal to maxScale is accepted, e.g. (0.9, 0.1, 1.0, 1.0). Any failing check throws
     * IllegalArgumentException before any field is set.
     */
    public MatchOptions(double templateSimilarity, double colorSimilarity, double minScale, double maxScale) {
        if (templateSimilarity < 0 || templateSimilarity > 1) {
            throw new IllegalArgumentException("FeatureSimilarity should be between 0 and 1.");
        }

        if (colorSimilarity < 0 || colorSimilarity > 1) {
            throw new IllegalArgumentException("ColorSimilarity should be between 0 and 1.");
        }

        if (minScale < 0) {
            throw new IllegalArgumentException("MinScale should be greater then zero.");
        }

        if (maxScale < 0) {
            throw new IllegalArgumentException("MaxScale should be greater then zero.");
        }

        // Checked after the two single-value checks, so a negative maxScale is reported as a
        // negative value rather than as an ordering problem.
        if (minScale > maxScale) {
            throw new IllegalArgumentException("MaxScale should be greater then MinScale.");
        }

        this.templateSimilarity = templateSimilarity;
        this.colorSimilarity = colorSimilarity;
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    public double getTemplateSimilarity() {
        return templateSimilarity;
    }

    public double getColorSimilarity() {
        return colorSimilarity;
    }

    public double getMinScale() {
        return minScale;
    }

    public double getMaxScale() {
        return maxScale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        MatchOptions that = (MatchOptions) o;

        // Double.compare treats 0.0 and -0.0 as different and NaN as equal to NaN, matching the
        // doubleToLongBits view used by hashCode so the two stay consistent.
        if (Double.compare(that.templateSimilarity, templateSimilarity) != 0)
            return false;
        if (Double.compare(that.colorSimilarity, colorSimilarity) != 0)
            return false;
        if (Double.compare(that.minScale, minScale) != 0)
            return false;
        return Double.compare(that.maxScale, maxScale) == 0;
    }

    @Override
    public int hashCode() {
        long temp;
        temp = Double.doubleToLongBits(templateSimilarity);
        // Each double is folded to an int by XORing its high and low 32 bits, then combined with
        // the 31 multiplier in field order.
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(colorSimilarity);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(minScale);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(maxScale);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "MatchOptions [templateSimilarity: " + templateSimilarity + ", colorSimilarity: " + colorSimilarity + ", minScale: " + minScale + ", maxScale: " + maxScale + ']';
    }
}
