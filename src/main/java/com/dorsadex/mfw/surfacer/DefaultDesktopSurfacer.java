/*
 * Searches the current screen for a fragment image. Each call checks its arguments, loads the
 * fragment through a loader that picks a remote or local source, captures a fresh screenshot
 * through the inherited desktop manipulator, wraps both images as SearchImage, and hands them to
 * the recognizer. find and findAll differ only in the action they pass to withImages, which also
 * times and logs each stage. The recognizer and loader belong to the instance and are reused
 * across calls.
 */
package com.dorsadex.mfw.surfacer;

import com.dorsadex.mfw.manupulators.api.DesktopManipulator;
import com.dorsadex.mfw.model.ScreenImage;
import com.dorsadex.mfw.model.util.StringUtils;
import com.dorsadex.mfw.surfacer.api.DesktopSurfacer;
import com.dorsadex.mfw.surfacer.api.ImageMatchingRecognizer;
import com.dorsadex.mfw.surfacer.api.MatLoader;
import com.dorsadex.mfw.surfacer.api.SearchImage;
import com.dorsadex.mfw.surfacer.model.MatchOptions;
import com.dorsadex.mfw.surfacer.model.MatchResult;
import com.dorsadex.mfw.surfacer.recognizer.DebugMatchingRecognizer;
import com.dorsadex.mfw.surfacer.recognizer.TemplateMatchingRecognizer;
import com.dorsadex.mfw.surfacer.utils.ProfilerUtils;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.profiler.Profiler;

/**
 * Default implementation of {@link com.dorsadex.mfw.surfacer.api.DesktopSurfacer}.
 */
public class DefaultDesktopSurfacer extends DesktopSurfacer {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultDesktopSurfacer.class);

    /**
     * Template matching wrapped in the debug decorator, so every search goes through the wrapper.
     */
    private final ImageMatchingRecognizer recognizer = new DebugMatchingRecognizer(new TemplateMatchingRecognizer());
    /**
     * Each surfacer builds its own FragmentMatLoader, so any remote-fragment cache is per instance
     * and not shared.
     */
    private final MatLoader<String> fragmentLoader = new FragmentMatLoader();

    public DefaultDesktopSurfacer(final DesktopManipulator desktopManipulator) {
        super(desktopManipulator);
    }

    @Override
    public Optional<MatchResult> find(final String fragmentPath, final MatchOptions options) {
        StringUtils.requireNonBlank(fragmentPath, "Fragment-image path can't be blank.");
        Objects.requireNonNull(options, "MatchOptions should be defined.");

        // The recognizer may return null when nothing matches; ofNullable turns that into an empty
        // Optional.
        return withImages(fragmentPath, (fragment, canvas) ->
                Optional.ofNullable(recognizer.find(fragment, canvas, options))
        );
    }

    @Override
    public List<MatchResult> findAll(final String fragmentPath, final MatchOptions options) {
        StringUtils.requireNonBlank(fragmentPath, "Fragment-image path can't be blank.");
        Objects.requireNonNull(options, "MatchOptions should be defined.");

        return withImages(fragmentPath, (fragment, canvas) ->
                recognizer.findAll(fragment, canvas, options)
        );
    }

    /**
     * Generic over the result type, so single and multiple searches share the loading, capture and
     * profiling steps.
     */
    private <T> T withImages(final String fragmentPath, final BiFunction<SearchImage, SearchImage, T> action) {
        final Profiler p = ProfilerUtils.newProfiler(LOGGER, "Search on screenshot");

        try {
            p.start("Load fragment");
            // The fragment loads before the screen is captured, so a bad path fails without taking
            // a screenshot; its location is kept so getFileName can work.
            final SearchImage fragment = SearchImage.of(fragmentPath, fragmentLoader.load(fragmentPath));

            p.start("Capture screenshot");
            final ScreenImage screen = desktopManipulator.capture();
            p.start("Convert Screenshot into Mat");
            // The canvas has no location, so its getFileName returns null.
            final SearchImage canvas = SearchImage.of(screen.getImage());

            LOGGER.debug("Searching fragment '{}' on the screen.", fragmentPath);
            p.startNested(ImageMatchingRecognizer.class.getSimpleName());
            final T result = action.apply(fragment, canvas);
            LOGGER.debug("Search result for fragment '{}' is {}.", fragmentPath, result);

            return result;
        } finally {
            // Runs even when loading, capture or matching throws, so the timings are always logged
            // and the exception still propagates.
            p.stop().log();
        }
    }

}
