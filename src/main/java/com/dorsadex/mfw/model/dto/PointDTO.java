package com.dorsadex.mfw.model.dto;

/**
 * A point on the screen or on an image, in pixels.
 */
public class PointDTO {

    private final int x;
    private final int y;

    public PointDTO(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * @return true when both coordinates lie within distance of this point's, ends included
     */
    public boolean isSimilarTo(final int x, final int y, final int distance) {
        return Math.abs(this.x - x) <= distance && Math.abs(this.y - y) <= distance;
    }
}
