package com.dorsadex.mfw.surfacer.api;

import org.bytedeco.javacpp.opencv_core;

/**
 * Loads {@link opencv_core.Mat} from different source.
 */
@FunctionalInterface
public interface MatLoader<T> {

    /**
     * Loads OpenCV {@link opencv_core.Mat} from particular source.
     *
     * @param source source to load image from
     * @return loaded OpenCV {@link opencv_core.Mat}
     */
    opencv_core.Mat load(T source);

    /**
     * Checks if the particular type can be using by this {@link MatLoader}.
     *
     * @param source source that can be loaded
     * @return true - can handle, false - otherwise
     */
    default boolean isSupported(final T source) {
        // Accepts every source by default; a loader tried before others in a chain must override
        // this to let later loaders handle anything.
        return true;
    }

}
