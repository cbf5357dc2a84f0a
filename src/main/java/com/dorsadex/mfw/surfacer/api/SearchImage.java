package com.dorsadex.mfw.surfacer.api;

import com.dorsadex.mfw.surfacer.utils.OpenCVHelper;

import java.awt.image.BufferedImage;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.bytedeco.javacpp.opencv_core;

/**
 * Contains information about image-fragment or image-canvas, that is used to search for.
 */
public final class SearchImage {

    /**
     * Location: path or link to the image
     */
    private String location = null;

    /**
     * Loaded OpenCV image-fragment
     */
    private final opencv_core.Mat mat;

    /**
     * Location stays null for images built from a Mat or BufferedImage, such as screenshots.
     */
    private SearchImage(final opencv_core.Mat mat) {
        this.mat = mat;
    }

    public static SearchImage of(final opencv_core.Mat mat) {
        return new SearchImage(mat);
    }

    public static SearchImage of(final String location, final opencv_core.Mat mat) {
        final SearchImage img = of(mat);
        // Only this factory sets location, and it does so before returning, so callers never see
        // it change.
        img.location = location;
        return img;
    }

    public static SearchImage of(final String filePath) {
        return of(filePath, OpenCVHelper.imgRead(filePath));
    }

    public static SearchImage of(final BufferedImage image) {
        return of(OpenCVHelper.imgRead(image));
    }

    /**
     * @return location of the image. If image comes not from file-system null can be returned
     */
    public String getLocation() {
        return location;
    }

    /**
     * @return OpenCV image loaded from provided source
     */
    public opencv_core.Mat getMat() {
        return mat;
    }

    /**
     * @return Normalized filename from the location
     */
    public String getFileName() {
        // A null or blank location gives null instead of a file name.
        if (StringUtils.isNotBlank(location)) {
            String name = FilenameUtils.getName(location);
            // Every character except ASCII letters, digits, dot and hyphen becomes an underscore,
            // e.g. "my icon(1).png" gives "my_icon_1_.png".
            name = name.replaceAll("[^a-zA-Z0-9\\.\\-]", "_");
            return name;
        }
        return null;
    }

}
