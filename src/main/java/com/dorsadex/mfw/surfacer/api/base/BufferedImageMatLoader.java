/*
 * Converts an AWT BufferedImage into an OpenCV Mat through OpenCVHelper.imgRead, keeping no state
 * and accepting every source, since isSupported is inherited.
 */
package com.dorsadex.mfw.surfacer.api.base;

import com.dorsadex.mfw.surfacer.api.MatLoader;
import com.dorsadex.mfw.surfacer.utils.OpenCVHelper;

import java.awt.image.BufferedImage;

import org.bytedeco.javacpp.opencv_core;

/**
 * Loads {@link opencv_core.Mat} from {@link BufferedImage}.
 */
public class BufferedImageMatLoader implements MatLoader<BufferedImage> {

    @Override
    public opencv_core.Mat load(final BufferedImage source) {
        return OpenCVHelper.imgRead(source);
    }

}
