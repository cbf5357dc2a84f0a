package com.dorsadex.mfw.surfacer.api.base;

import com.dorsadex.mfw.surfacer.api.MatLoader;
import com.dorsadex.mfw.surfacer.utils.OpenCVHelper;

import org.bytedeco.javacpp.opencv_core;

/**
 * Loader to load {@link opencv_core.Mat} from the local file-system.
 */
public class LocalMatLoader implements MatLoader<String> {

    @Override
    public opencv_core.Mat load(final String path) {
        // Keeps the default isSupported, so every path is accepted; FragmentMatLoader uses it as
        // the fallback.
        return OpenCVHelper.imgRead(path);
    }

}
