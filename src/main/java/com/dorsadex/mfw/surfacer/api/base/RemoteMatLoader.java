package com.dorsadex.mfw.surfacer.api.base;

import com.dorsadex.mfw.surfacer.api.MatLoader;
import com.dorsadex.mfw.surfacer.utils.RemoteFileDownloader;

import org.bytedeco.javacpp.opencv_core;

/**
 * Load {@link opencv_core.Mat} from the remote side.
 * <p>
 * In result on call load you will get loaded Mat right away.
 */
public class RemoteMatLoader implements MatLoader<String> {

    private final RemoteFileDownloader downloader;
    private final MatLoader<byte[]> loader;

    public RemoteMatLoader(final RemoteFileDownloader downloader, final MatLoader<byte[]> loader) {
        this.downloader = downloader;
        this.loader = loader;
    }

    @Override
    public boolean isSupported(final String source) {
        // Which links count as remote is decided only by the downloader.
        return downloader.isSupported(source);
    }

    @Override
    public opencv_core.Mat load(final String link) {
        // The whole file is downloaded into memory before decoding, on every call; caching comes
        // only from wrapping this in CachedMatLoader.
        final byte[] data = downloader.download(link);
        return loader.load(data);
    }

}
