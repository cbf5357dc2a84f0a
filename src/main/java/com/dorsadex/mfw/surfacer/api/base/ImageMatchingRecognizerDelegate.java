/*
 * Forwards both matching methods unchanged to a wrapped recognizer. A subclass can override one of
 * them and keep plain delegation for the other. The interface's path-based defaults call these
 * overrides.
 */
package com.dorsadex.mfw.surfacer.api.base;

import com.dorsadex.mfw.surfacer.api.ImageMatchingRecognizer;
import com.dorsadex.mfw.surfacer.api.SearchImage;
import com.dorsadex.mfw.surfacer.model.MatchOptions;
import com.dorsadex.mfw.surfacer.model.MatchResult;

import java.util.List;
import java.util.Objects;

/**
 * Base implementation of image matching recognizer is used for the reference to concrete ImageMatchingRecognizer.
 */
public class ImageMatchingRecognizerDelegate implements ImageMatchingRecognizer {

    protected final ImageMatchingRecognizer recognizer;

    public ImageMatchingRecognizerDelegate(final ImageMatchingRecognizer recognizer) {
        // Null is rejected here, so later calls never meet a missing recognizer.
        this.recognizer = Objects.requireNonNull(recognizer);
    }

    @Override
    public MatchResult find(final SearchImage fragment, final SearchImage originalImage, final MatchOptions options) {
        return recognizer.find(fragment, originalImage, options);
    }

    @Override
    public List<MatchResult> findAll(final SearchImage fragment, final SearchImage originalImage, final MatchOptions options) {
        return recognizer.findAll(fragment, originalImage, options);
    }

}
