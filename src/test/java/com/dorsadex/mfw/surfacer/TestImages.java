package com.dorsadex.mfw.surfacer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Images drawn in code for the tests.
 */
public final class TestImages {

    public static final int FRAGMENT_SIZE = 40;

    private TestImages() {

    }

    /**
     * A 40x40 fragment of random gray squares with the given side; neighbouring positions of a
     * pattern of 8-pixel squares still score above the default similarity.
     */
    public static BufferedImage noise(final long seed, final int square) {
        final Random random = new Random(seed);
        final BufferedImage img = new BufferedImage(FRAGMENT_SIZE, FRAGMENT_SIZE, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = img.createGraphics();
        for (int y = 0; y < FRAGMENT_SIZE; y += square) {
            for (int x = 0; x < FRAGMENT_SIZE; x += square) {
                final int v = random.nextInt(256);
                g.setColor(new Color(v, v, v));
                g.fillRect(x, y, square, square);
            }
        }
        g.dispose();
        return img;
    }

    /**
     * A 300x200 gray canvas with the fragment drawn at each (x, y) pair.
     */
    public static BufferedImage canvas(final BufferedImage fragment, final int... xy) {
        final BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = img.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        for (int i = 0; i < xy.length; i += 2) {
            g.drawImage(fragment, xy[i], xy[i + 1], null);
        }
        g.dispose();
        return img;
    }

    public static String png(final File folder, final String name, final BufferedImage img) throws IOException {
        final File file = new File(folder, name);
        ImageIO.write(img, "png", file);
        return file.getAbsolutePath();
    }
}
