/*
 * Locates a fragment image on a canvas with OpenCV template matching on grayscale copies of both.
 * doMatchTemplate produces a score map in which the cell at (x, y) holds the normalized
 * correlation coefficient for the fragment's top-left corner placed there. find takes the single
 * highest cell, while findAll keeps every cell that passes the template-similarity threshold,
 * merged by ThresholdMatchPointsBucket. Every returned rectangle has the fragment's own width and
 * height.
 */
package com.dorsadex.mfw.surfacer.recognizer;

import com.dorsadex.mfw.model.dto.DimensionDTO;
import com.dorsadex.mfw.model.dto.RectangleDTO;
import com.dorsadex.mfw.surfacer.api.ImageMatchingRecognizer;
import com.dorsadex.mfw.surfacer.api.SearchImage;
import com.dorsadex.mfw.surfacer.model.MatchOptions;
import com.dorsadex.mfw.surfacer.model.MatchResult;
import com.dorsadex.mfw.surfacer.utils.OpenCVHelper;

import java.util.List;
import java.util.stream.Collectors;

import org.bytedeco.javacpp.DoublePointer;
import org.bytedeco.javacpp.opencv_core;
import org.bytedeco.javacpp.opencv_core.Mat;
import org.bytedeco.javacpp.opencv_core.Point;
import org.bytedeco.javacpp.opencv_imgproc;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TemplateMatchingRecognizer implements ImageMatchingRecognizer {

    private static final Logger LOGGER = LoggerFactory.getLogger(TemplateMatchingRecognizer.class);

    @Override
    public MatchResult find(SearchImage fragmentImg, SearchImage canvasImg, MatchOptions options) {
        Mat fragment = fragmentImg.getMat();
        Mat canvas = canvasImg.getMat();
        Mat result = doMatchTemplate(fragment, canvas);

        DoublePointer minVal = new DoublePointer(1);
        DoublePointer maxVal = new DoublePointer(1);
        Point minPt = new Point();
        Point maxPt = new Point();

        // Only the maximum value and its location are used, since CV_TM_CCOEFF_NORMED scores
        // better matches higher.
        opencv_core.minMaxLoc(result, minVal, maxVal, minPt, maxPt, null);

        int x = maxPt.x();
        int y = maxPt.y();
        int width = fragment.cols();
        int height = fragment.rows();
        double score = maxVal.get();

        // Returns null when even the best cell is below the threshold, e.g. a best score of 0.65
        // against the default 0.7 gives no match.
        return score >= options.getTemplateSimilarity() ?
                new MatchResult(new RectangleDTO(x, y, width, height), score) :
                null;
    }

    @Override
    public List<MatchResult> findAll(SearchImage fragmentImg, SearchImage canvasImg, MatchOptions options) {
        Mat fragment = fragmentImg.getMat();
        Mat canvas = canvasImg.getMat();
        Mat result = doMatchTemplate(fragment, canvas);

        // Every score-map cell is offered to the bucket in row-major order; cells below the
        // threshold are dropped and nearby survivors collapse to the best one.
        List<MatchPoint> matchPoints = new ThresholdMatchPointsBucket((float) options.getTemplateSimilarity())
                .putAll(result)
                .values();

        DimensionDTO size = new DimensionDTO(fragment.cols(), fragment.rows());

        // Sorted by descending score so the strongest match comes first, whereas the bucket
        // returns points in the order they were first found.
        return matchPoints.stream()
                .map(mp -> new MatchResult(new RectangleDTO(mp.point, size), mp.score))
                .sorted((mr1, mr2) -> Double.compare(mr2.getScore(), mr1.getScore()))
                .collect(Collectors.toList());
    }

    private Mat doMatchTemplate(Mat fragment, Mat canvas) {
        Mat fragmentGray = OpenCVHelper.bgr2gray(fragment);
        Mat canvasGray = OpenCVHelper.bgr2gray(canvas);
        Mat result = new Mat();
        // For a W x H canvas and a w x h fragment the result is (W - w + 1) x (H - h + 1)
        // single-channel floats, e.g. 100x80 and 20x10 give an 81x71 map. matchTemplate needs the
        // fragment to be no larger than the canvas.
        opencv_imgproc.matchTemplate(canvasGray, fragmentGray, result, opencv_imgproc.CV_TM_CCOEFF_NORMED);
        return result;
    }
}
