/*
 * Immutable, serializable outcome of one match: the rectangle where a fragment was found on the
 * canvas and its similarity score. The constructor rejects a null or RectangleDTO.EMPTY rectangle
 * and any score outside [0, 1], so equals and hashCode can dereference rect without a null check.
 */
package com.dorsadex.mfw.surfacer.model;

import com.dorsadex.mfw.model.dto.RectangleDTO;

import java.io.Serializable;

public class MatchResult implements Serializable {

    private final RectangleDTO rect;
    private final double score;

    public MatchResult(RectangleDTO rect, double score) {
        this.rect = rect;
        this.score = score;

        // Fields are assigned before validation, but a failing check throws, so a caller never
        // receives an invalid instance.
        if (rect == null || RectangleDTO.EMPTY.equals(rect)) {
            throw new IllegalArgumentException("Rectangle should be defined");
        }

        if (score < 0 || score > 1) {
            throw new IllegalArgumentException("Score should be between 0 and 1.");
        }
    }

    public RectangleDTO getRect() {
        return rect;
    }

    public double getScore() {
        return score;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        MatchResult that = (MatchResult) o;

        if (Double.compare(that.score, score) != 0)
            return false;
        return rect.equals(that.rect);
    }

    @Override
    public int hashCode() {
        int result = rect.hashCode();
        long temp = Double.doubleToLongBits(score);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "MatchResult{" +
                "rect=" + rect +
                ", score=" + score +
                '}';
    }
}
