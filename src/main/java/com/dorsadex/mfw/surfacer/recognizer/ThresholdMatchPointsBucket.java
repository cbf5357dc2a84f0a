/*
 * Filters a template-matching score map into distinct match points. put accepts a point only at or
 * above the threshold and merges it with a nearby accepted point. putAll feeds every cell of a
 * float matrix through put and returns the bucket for chaining. The list keeps insertion order,
 * with merged points replaced in place.
 */
package com.dorsadex.mfw.surfacer.recognizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.bytedeco.javacpp.indexer.FloatIndexer;
import org.bytedeco.javacpp.opencv_core;

/**
 * Collects match points scoring at least the threshold, keeping only the best-scoring point
 * among points that lie close to each other.
 */
class ThresholdMatchPointsBucket {

    static final int POINT_SIMILARITY_DISTANCE_PX = 15;

    private final float threshold;
    private final int coordinatesDistance;
    private final List<MatchPoint> points = new ArrayList<>();

    ThresholdMatchPointsBucket(float threshold, int coordinatesDistance) {
        this.threshold = threshold;
        this.coordinatesDistance = coordinatesDistance;
    }

    ThresholdMatchPointsBucket(float threshold) {
        this(threshold, POINT_SIMILARITY_DISTANCE_PX);
    }

    boolean put(int x, int y, float score) {
        if (score < threshold) {
            return false;
        }

        // Scans from the newest point backwards and stops at the first one that
        // PointDTO.isSimilarTo reports within coordinatesDistance. With threshold 0.7 and an
        // existing (10, 10, 0.8) counted as close, put(12, 11, 0.9) replaces it, while put(12, 11,
        // 0.75) or an equal score is dropped.
        ListIterator<MatchPoint> iterator = points.listIterator(points.size());
        while (iterator.hasPrevious()) {
            MatchPoint p = iterator.previous();
            if (p.point.isSimilarTo(x, y, coordinatesDistance)) {
                if (p.score < score) {
                    iterator.set(new MatchPoint(x, y, score));
                    return true;
                }
                return false;
            }
        }
        // No nearby point was found, so the point starts a new group; add on an ArrayList always
        // returns true.
        return points.add(new MatchPoint(x, y, score));
    }

    ThresholdMatchPointsBucket putAll(opencv_core.Mat matrix) {
        int rows = matrix.rows();
        int cols = matrix.cols();
        // The matrix must hold floats for the FloatIndexer, as the matchTemplate result does.
        // Releasing in finally frees the indexer even if put throws.
        FloatIndexer indexer = matrix.createIndexer();
        try {
            for (int y = 0; y < rows; ++y) {
                for (int x = 0; x < cols; ++x) {
                    put(x, y, indexer.get(y, x));
                }
            }
        } finally {
            indexer.release();
        }
        return this;
    }

    /**
     * A read-only view of the live list, so later puts show through it.
     */
    List<MatchPoint> values() {
        return Collections.unmodifiableList(points);
    }

}
