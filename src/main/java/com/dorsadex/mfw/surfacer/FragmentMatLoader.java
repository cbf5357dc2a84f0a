/*
 * Turns a fragment path into an OpenCV Mat. The remote loader gets the path if it accepts it,
 * otherwise the local file loader does, and a path neither accepts is rejected. By default, the
 * remote loader downloads bytes and decodes them, wrapped in an in-memory cache whose lifetime and
 * size come from two integer properties.
 */
package com.dorsadex.mfw.surfacer;

import com.dorsadex.mfw.manupulators.utils.CommonUtils;
import com.dorsadex.mfw.surfacer.api.MatLoader;
import com.dorsadex.mfw.surfacer.api.base.ByteArrayMatLoader;
import com.dorsadex.mfw.surfacer.api.base.CachedMatLoader;
import com.dorsadex.mfw.surfacer.api.base.LocalMatLoader;
import com.dorsadex.mfw.surfacer.api.base.RemoteMatLoader;
import com.dorsadex.mfw.surfacer.utils.RemoteFileDownloader;

import org.bytedeco.javacpp.opencv_core;

/**
 * Read image fragment and convert into {@link opencv_core.Mat}.
 */
public class FragmentMatLoader implements MatLoader<String> {

    public static final String CACHEFRAGMENTS_EXPIRATION_PROP = "com.dorsadex.desktopsurfacer.cachefragments.expiration";
    public static final String CACHEFRAGMENTS_MAXSIZE_PROP = "com.dorsadex.desktopsurfacer.cachefragments.maxsize";

    /**
     * Used as expire-after-access, so a fragment stays cached while it keeps being requested.
     */
    public static final int CACHEFRAGMENTS_EXPIRATION_DEFAULT = 24; // in hours
    /**
     * Largest number of fragments held in the cache.
     */
    public static final int CACHEFRAGMENTS_MAXSIZE_PROP_DEFAULT = 2000;

    private final MatLoader<String> remoteLoader;
    private final MatLoader<String> localLoader;

    public FragmentMatLoader() {
        this(buildRemoteMatLoader(), new LocalMatLoader());
    }

    /**
     * Lets callers inject both loaders; neither is checked for null.
     */
    public FragmentMatLoader(final MatLoader<String> remoteLoader, final MatLoader<String> localLoader) {
        this.remoteLoader = remoteLoader;
        this.localLoader = localLoader;
    }

    @Override
    public opencv_core.Mat load(final String path) {
        // Remote is tried first, so a path both loaders accept is downloaded, not read from disk.
        if (remoteLoader.isSupported(path)) {
            return remoteLoader.load(path);
        }

        if (localLoader.isSupported(path)) {
            return localLoader.load(path);
        }

        throw new IllegalArgumentException("Provided path '" + path + "' is not supported.");
    }

    static MatLoader<String> buildRemoteMatLoader() {
        MatLoader<String> remoteLoader = new RemoteMatLoader(new RemoteFileDownloader(), new ByteArrayMatLoader());
        final int expiration = CommonUtils.readIntProperty(CACHEFRAGMENTS_EXPIRATION_PROP, CACHEFRAGMENTS_EXPIRATION_DEFAULT);
        final int maxSize = CommonUtils.readIntProperty(CACHEFRAGMENTS_MAXSIZE_PROP, CACHEFRAGMENTS_MAXSIZE_PROP_DEFAULT);
        // Zero or negative in either property disables caching; for example, expiration 0 with
        // maxSize 2000 returns the bare remote loader.
        if (expiration > 0 && maxSize > 0) {
            remoteLoader = new CachedMatLoader<>(remoteLoader, expiration, maxSize);
        }
        return remoteLoader;
    }
}
