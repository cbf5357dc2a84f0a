/*
 * Value type for a rectangle. equals, hashCode and toString all use the four fields, so two
 * rectangles with the same corner and size are equal, for example in test assertions or as hash
 * keys.
 */
package com.dorsadex.mfw.model.dto;

import java.io.Serializable;

/**
 * An immutable rectangle: its top-left corner and its size, in pixels.
 */
public class RectangleDTO implements Serializable {

    /**
     * Zero-size rectangle at the origin; because equals compares fields, any new RectangleDTO(0,
     * 0, 0, 0) is equal to it.
     */
    public static final RectangleDTO EMPTY = new RectangleDTO(0, 0, 0, 0);

    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public RectangleDTO(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The corner comes from the point and the size from the dimension; a null argument fails on
     * its getter call.
     */
    public RectangleDTO(final PointDTO point, final DimensionDTO size) {
        this(point.getX(), point.getY(), size.getWidth(), size.getHeight());
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // The getClass comparison means a subclass instance never equals a RectangleDTO, even with
        // the same fields.
        if (o == null || getClass() != o.getClass())
            return false;

        RectangleDTO that = (RectangleDTO) o;

        return x == that.x && y == that.y && width == that.width && height == that.height;
    }

    @Override
    public int hashCode() {
        // The fields are folded with multiplier 31; for (1, 2, 3, 4) this gives
        // ((1*31+2)*31+3)*31+4 = 31810.
        int result = x;
        result = 31 * result + y;
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

    @Override
    public String toString() {
        return "RectangleDTO{x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
