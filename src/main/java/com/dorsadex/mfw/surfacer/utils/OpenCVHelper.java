/*
 * Loads images into OpenCV Mat objects from a file path, encoded bytes or a Java BufferedImage,
 * and adds grayscale conversion and black border padding. Reading from a path tries OpenCV's
 * imread first. When that returns an empty Mat, it reads the file bytes through commons-io and
 * decodes them with the byte-array overload, using the same flags. The overloads without flags
 * load in colour. Missing input raises IllegalArgumentException, and data that cannot be decoded
 * raises IllegalStateException.
 */
package com.dorsadex.mfw.surfacer.utils;

import com.dorsadex.mfw.model.util.StringUtils;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.opencv_core;
import org.bytedeco.javacpp.opencv_imgcodecs;
import org.bytedeco.javacpp.opencv_imgproc;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Utility class with OpenCV API helpers.
 */
public class OpenCVHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(OpenCVHelper.class);

    private OpenCVHelper() {

    }

    /**
     * Helper to read image file.
     *
     * @see opencv_core.Mat
     */
    public static opencv_core.Mat imgRead(String path) {
        return imgRead(path, opencv_imgcodecs.CV_LOAD_IMAGE_COLOR);
    }

    /**
     * Helper to read image file.
     *
     * @see opencv_core.Mat
     * @see opencv_imgcodecs
     */
    public static opencv_core.Mat imgRead(String path, int flags) {
        StringUtils.requireNonBlank(path, "Image path should be provided.");
        opencv_core.Mat img = opencv_imgcodecs.imread(path, flags);
        // Fall back to reading the file through the JDK when OpenCV fails.
        if (img.empty()) {
            LOGGER.debug("OpenCV can't read image file '{}'. Trying to read using JDK.", path);
            try {
                File imgFile = new File(path);
                // A missing file becomes a FileNotFoundException, which is an IOException, so the
                // catch below rewraps it as an IllegalStateException that carries the path.
                if (!imgFile.exists()) {
                    throw new FileNotFoundException("Image file '" + path + "' does not exist.");
                }
                byte[] data = FileUtils.readFileToByteArray(imgFile);
                // If decoding fails here, the byte-array overload throws IllegalStateException
                // directly; it passes through because the catch only handles IOException.
                return imgRead(data, flags);
            } catch (IOException e) {
                throw new IllegalStateException("Can't read image file on path '" + path + "'. " +
                        "File is broken or does not exist.", e);
            }
        }
        return img;
    }

    /**
     * Helper to read image file.
     *
     * @see opencv_core.Mat
     */
    public static opencv_core.Mat imgRead(byte[] data) {
        return imgRead(data, opencv_imgcodecs.CV_LOAD_IMAGE_COLOR);
    }

    /**
     * Helper to read image file.
     *
     * @see opencv_core.Mat
     * @see opencv_imgcodecs
     */
    public static opencv_core.Mat imgRead(byte[] data, int flags) {
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("Image data (byte array) should be provided.");
        }
        // The encoded file contents, such as a PNG or JPEG, are wrapped in a Mat and decoded; an
        // empty result means imdecode did not recognise the data.
        opencv_core.Mat img = opencv_imgcodecs.imdecode(new opencv_core.Mat(data), flags);
        if (img.empty()) {
            throw new IllegalStateException("Can't read image from provided byte array length=" + data.length);
        }
        return img;
    }

    /**
     * Helper to convert Java BufferedImage image to OpenCV Mat object.
     *
     * @see opencv_core.Mat
     * @see BufferedImage
     */
    public static opencv_core.Mat imgRead(BufferedImage source) {
        if (source == null) {
            throw new IllegalArgumentException("BufferedImage should be provided");
        }
        int height = source.getHeight();
        int width = source.getWidth();

        // Drawing onto a TYPE_3BYTE_BGR image turns any source type into 3 bytes per pixel in
        // blue, green, red order, which matches CV_8UC3; for example, a 4x2 image gives 4*2*3 = 24
        // bytes.
        BufferedImage convertedImg = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        convertedImg.getGraphics().drawImage(source, 0, 0, null);

        WritableRaster raster = convertedImg.getRaster();
        DataBufferByte dataBuffer = (DataBufferByte) raster.getDataBuffer();
        byte[] data = dataBuffer.getData();

        // The byte array is read as height rows of width*3 bytes with no row padding, which is the
        // layout of the TYPE_3BYTE_BGR raster.
        opencv_core.Mat img = new opencv_core.Mat(height, width, opencv_core.CV_8UC3, new BytePointer(data));
        if (img.empty()) {
            throw new IllegalStateException("Can't read image from source object " + source + "");
        }
        return img;
    }

    public static opencv_core.Mat bgr2gray(opencv_core.Mat bgr) {
        opencv_core.Mat gray = new opencv_core.Mat();
        // COLOR_BGR2GRAY expects a 3-channel BGR Mat, such as those from imgRead, and writes a
        // single-channel result into a new Mat.
        opencv_imgproc.cvtColor(bgr, gray, opencv_imgproc.COLOR_BGR2GRAY);
        return gray;
    }

    /**
     * Adds border of 'borderWidth' pixels with black color.
     */
    public static opencv_core.Mat makeBorder(opencv_core.Mat source, int borderWidth) {
        opencv_core.Mat result = new opencv_core.Mat();
        // The same width is added on every side, and BORDER_CONSTANT with no value given fills
        // with zero (black); for example, a 100x50 image with borderWidth 5 becomes 110x60.
        opencv_core.copyMakeBorder(source, result,
                borderWidth, borderWidth, borderWidth, borderWidth,
                opencv_core.BORDER_CONSTANT);
        return result;
    }
}
