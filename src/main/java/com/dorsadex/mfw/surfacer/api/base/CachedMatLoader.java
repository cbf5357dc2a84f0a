package com.dorsadex.mfw.surfacer.api.base;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.dorsadex.mfw.surfacer.api.MatLoader;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.bytedeco.javacpp.opencv_core;

/**
 * Caches loaded images into memory; entries expire after a period without access.
 * <p>
 * In result on call load you will get loaded image right away.
 */
public class CachedMatLoader<T> implements MatLoader<T> {

    private final MatLoader<T> loader;

    private final Cache<T, opencv_core.Mat> cache;

    /**
     * Entries expire after the given hours without access and are bounded by count. Soft values
     * let the garbage collector drop Mats under memory pressure, so a hit is not guaranteed. The
     * source is the key, so its equals decides hits.
     */
    public CachedMatLoader(final MatLoader<T> loader, final int expiration, final int maxSize) {
        this.loader = loader;
        this.cache = CacheBuilder.newBuilder()
                .expireAfterAccess(expiration, TimeUnit.HOURS)
                .maximumSize(maxSize)
                .softValues()
                .build();
    }

    @Override
    public boolean isSupported(final T source) {
        return loader.isSupported(source);
    }

    @Override
    public opencv_core.Mat load(final T source) {
        try {
            // Concurrent calls for the same key load once. A null from the loader throws an
            // unchecked cache exception instead of being stored.
            return cache.get(source, () -> loader.load(source));
        } catch (final ExecutionException e) {
            // Checked loader failures are rethrown unchecked with the same message.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

}
