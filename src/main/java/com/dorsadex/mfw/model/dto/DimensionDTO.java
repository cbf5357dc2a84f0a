/*
 * Immutable width and height pair with no range checks. RectangleDTO's second constructor reads
 * both values to set a rectangle's size.
 */
package com.dorsadex.mfw.model.dto;

/**
 * A width and a height, in pixels.
 */
public class DimensionDTO {

    private final int width;
    private final int height;

    public DimensionDTO(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
