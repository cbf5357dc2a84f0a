/*
 * Holds one screenshot image as passed in; getImage returns that same reference without copying
 * it.
 */
package com.dorsadex.mfw.model;

import java.awt.image.BufferedImage;

/**
 * A screenshot of the desktop.
 */
public class ScreenImage {

    private final BufferedImage image;

    public ScreenImage(final BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getImage() {
        return image;
    }
}
