package com.dorsadex.mfw.surfacer.api.base;

import com.dorsadex.mfw.surfacer.api.MatLoader;
import com.dorsadex.mfw.surfacer.utils.OpenCVHelper;

import org.bytedeco.javacpp.opencv_core;

/**
 * Load {@link opencv_core.Mat} from the array of bytes.
 */
public class ByteArrayMatLoader implements MatLoader<byte[]> {

    @Override
    public opencv_core.Mat load(final byte[] source) {
        // Bytes are passed as is to OpenCVHelper; every array is accepted.
        return OpenCVHelper.imgRead(source);
    }

}
