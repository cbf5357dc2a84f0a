/*
 * Wraps another ImageMatchingRecognizer and forwards find and findAll to it unchanged. When the
 * enable supplier returns true at call time, it also writes a PNG showing the fragment beside the
 * canvas with each returned match outlined. The supplier is asked on every call, so debug output
 * can be switched at runtime; by default it follows whether TRACE logging is enabled for this
 * class. Each call runs the search first, then builds the composite image and writes it into the
 * debug folder under a name made from the image file names and a nanosecond timestamp.
 */
package com.dorsadex.mfw.surfacer.recognizer;

import com.dorsadex.mfw.model.dto.RectangleDTO;
import com.dorsadex.mfw.surfacer.api.ImageMatchingRecognizer;
import com.dorsadex.mfw.surfacer.api.SearchImage;
import com.dorsadex.mfw.surfacer.api.base.ImageMatchingRecognizerDelegate;
import com.dorsadex.mfw.surfacer.model.MatchOptions;
import com.dorsadex.mfw.surfacer.model.MatchResult;
import com.dorsadex.mfw.surfacer.utils.OpenCVHelper;
import com.dorsadex.mfw.surfacer.utils.ProfilerUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import org.bytedeco.javacpp.opencv_core.Mat;
import org.bytedeco.javacpp.opencv_core.Rect;
import org.bytedeco.javacpp.opencv_core.Scalar;
import org.bytedeco.javacpp.opencv_imgcodecs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.profiler.Profiler;

import static org.bytedeco.javacpp.opencv_imgproc.rectangle;

/**
 * ImageMatchingRecognizer decorator that produces debug images with found rectangles.
 * Currently supports only drawing border around all found fragments.
 */
public class DebugMatchingRecognizer extends ImageMatchingRecognizerDelegate {

    private static final Logger LOGGER = LoggerFactory.getLogger(DebugMatchingRecognizer.class);

    /**
     * Drawing settings shared by the fragment frame and the match boxes; the color is red in
     * OpenCV's BGR channel order.
     */
    private static final int BORDER_W = 3;
    private static final int LINE_THICKNESS = 2;
    private static final int LINE_SHIFT = 0;
    private static final int LINE_TYPE = -1;
    private static final Scalar LINE_COLOR = new Scalar(0, 0, 255, 0);

    /**
     * Created with mkdirs at construction; every generated file goes directly into this folder.
     */
    private final File debugResultFolder;
    private final Supplier<Boolean> enableSupplier;


    public DebugMatchingRecognizer(ImageMatchingRecognizer recognizer) {
        this(recognizer, LOGGER::isTraceEnabled);
    }

    public DebugMatchingRecognizer(ImageMatchingRecognizer recognizer, Supplier<Boolean> enableSupplier) {
        // The default folder is relative to the working directory and named after the wrapped
        // recognizer's class, e.g. debug-img-search/TemplateMatchingRecognizer.
        this(recognizer, new File("debug-img-search/" + recognizer.getClass().getSimpleName()), enableSupplier);
    }

    public DebugMatchingRecognizer(ImageMatchingRecognizer recognizer, File debugResultFolder, Supplier<Boolean> enableSupplier) {
        super(recognizer);
        this.debugResultFolder = Objects.requireNonNull(debugResultFolder);
        this.enableSupplier = Objects.requireNonNull(enableSupplier);
        debugResultFolder.mkdirs();
    }

    @Override
    public MatchResult find(SearchImage fragment, SearchImage canvas, MatchOptions options) {
        Profiler p = ProfilerUtils.getNestedProfiler(ImageMatchingRecognizer.class);

        // Starting the next stopwatch stops this one, so search time and image-saving time are
        // reported separately.
        p.start("Searching best fragment on canvas");
        MatchResult result = super.find(fragment, canvas, options);

        if (enableSupplier.get()) {
            p.start("Saving debug image");
            // A null result becomes an empty list, so a miss still produces an image, with no
            // boxes on the canvas.
            saveDebugInfo(fragment, canvas, result != null ? Collections.singletonList(result) : Collections.emptyList());
        }

        return result;
    }

    @Override
    public List<MatchResult> findAll(SearchImage fragment, SearchImage canvas, MatchOptions options) {
        Profiler p = ProfilerUtils.getNestedProfiler(ImageMatchingRecognizer.class);

        p.start("Searching all fragments on canvas");
        List<MatchResult> results = super.findAll(fragment, canvas, options);

        if (enableSupplier.get()) {
            p.start("Saving debug image");
            saveDebugInfo(fragment, canvas, results);
        }

        return results;
    }

    /**
     * Builds the composite and writes it with imwrite, which picks the PNG encoder from the file
     * extension. Returns the absolute path so callers can locate the file.
     */
    String saveDebugInfo(SearchImage fragment, SearchImage canvas, List<MatchResult> results, File targetFile) {
        Mat roi = buildDebugImage(fragment.getMat(), canvas.getMat(), results);
        String targetPath = targetFile.getAbsolutePath();
        opencv_imgcodecs.imwrite(targetPath, roi);

        LOGGER.debug("Image with found results has been generated {}.", targetPath);
        return targetPath;
    }

    String saveDebugInfo(SearchImage fragment, SearchImage canvas, List<MatchResult> results) {
        return saveDebugInfo(fragment, canvas, results, generateTargetFile(fragment, canvas));
    }

    /**
     * Joins the non-null fragment and canvas file names with underscores and appends
     * System.nanoTime(). For example, fragment btn.png with a null canvas name gives btn.png_
     * followed by the nanosecond count and .png; the timestamp separates repeated saves of the
     * same pair.
     */
    File generateTargetFile(SearchImage fragment, SearchImage canvas) {
        StringBuilder sb = new StringBuilder();

        String frFileName = fragment.getFileName();
        if (frFileName != null) {
            sb.append(frFileName).append("_");
        }

        String cFileName = canvas.getFileName();
        if (cFileName != null) {
            sb.append(cFileName).append("_");
        }

        sb.append(System.nanoTime()).append(".png");

        return new File(debugResultFolder, sb.toString());
    }

    private Mat buildDebugImage(Mat fragment, Mat canvas, List<MatchResult> matches) {
        Mat fragmentAsResult = buildFragmentAsResult(fragment);
        Mat canvasWithResults = buildCanvasWithResults(canvas, matches);

        // The black background is as tall as the taller part and as wide as both parts side by
        // side, and takes the canvas image's type. The fragment goes in the top-left corner and
        // the canvas starts at the column right after it.
        Mat roi = new Mat(Math.max(fragmentAsResult.rows(), canvasWithResults.rows()),
                fragmentAsResult.cols() + canvasWithResults.cols(), canvasWithResults.type(), Scalar.BLACK);
        fragmentAsResult.copyTo(roi.colRange(0, fragmentAsResult.cols()).rowRange(0, fragmentAsResult.rows()));
        canvasWithResults.copyTo(roi.colRange(fragmentAsResult.cols(), roi.cols()).rowRange(0, canvasWithResults.rows()));

        return roi;
    }

    private Mat buildFragmentAsResult(Mat fragment) {
        Mat fragmentAsResult = OpenCVHelper.makeBorder(fragment, BORDER_W);
        // Frames the whole bordered fragment so it stands apart from the canvas placed next to it.
        rectangle(fragmentAsResult, new Rect(0, 0, fragmentAsResult.cols(), fragmentAsResult.rows()),
                LINE_COLOR, LINE_THICKNESS, LINE_TYPE, LINE_SHIFT);
        return fragmentAsResult;
    }

    private Mat buildCanvasWithResults(Mat canvas, List<MatchResult> matches) {
        Mat canvasWithResults = OpenCVHelper.makeBorder(canvas, BORDER_W);

        for (MatchResult m : matches) {
            RectangleDTO rect = m.getRect();
            // Each box starts at the match's own x and y in the bordered canvas and is widened by
            // twice BORDER_W, e.g. a 40x20 match at (10, 5) is drawn as a 46x26 rectangle at (10,
            // 5).
            rectangle(canvasWithResults, new Rect(rect.getX(), rect.getY(), BORDER_W * 2 + rect.getWidth(), BORDER_W * 2 + rect.getHeight()),
                    LINE_COLOR, LINE_THICKNESS, LINE_TYPE, LINE_SHIFT);
        }

        return canvasWithResults;
    }

}
