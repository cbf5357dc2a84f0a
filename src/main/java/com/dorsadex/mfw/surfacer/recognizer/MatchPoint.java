/*
 * Package-private holder pairing a position in a template-matching score map with its float score;
 * the bucket reads its final fields directly.
 */
package com.dorsadex.mfw.surfacer.recognizer;

import com.dorsadex.mfw.model.dto.PointDTO;

class MatchPoint {
    final PointDTO point;
    final float score;

    MatchPoint(int x, int y, float score) {
        this.point = new PointDTO(x, y);
        this.score = score;
    }

    @Override
    public String toString() {
        return "MatchPoint{x=" + point.getX() +
                ", y=" + point.getY() +
                ", score=" + score +
                '}';
    }
}
