/*
 * Tests the recognizer layer directly on PNG files. It runs TemplateMatchingRecognizer find and
 * findAll on a canvas with two copies, and checks the error for a missing fragment file. It also
 * checks the composite image that DebugMatchingRecognizer writes and the input checks of
 * ByteArrayMatLoader.
 */
package com.dorsadex.mfw.surfacer;

import com.dorsadex.mfw.model.dto.RectangleDTO;
import com.dorsadex.mfw.surfacer.api.ImageMatchingRecognizer;
import com.dorsadex.mfw.surfacer.api.SearchImage;
import com.dorsadex.mfw.surfacer.api.base.ByteArrayMatLoader;
import com.dorsadex.mfw.surfacer.model.MatchOptions;
import com.dorsadex.mfw.surfacer.model.MatchResult;
import com.dorsadex.mfw.surfacer.recognizer.DebugMatchingRecognizer;
import com.dorsadex.mfw.surfacer.recognizer.TemplateMatchingRecognizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class ImageMatchingRecognizerTest {

    private static final MatchOptions OPTIONS = new MatchOptions();

    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    private final BufferedImage fragment = TestImages.noise(1, 8);

    @Test
    public void findsFragmentInImageFiles() throws IOException {
        final ImageMatchingRecognizer recognizer = new TemplateMatchingRecognizer();
        final String fragmentPath = TestImages.png(temp.getRoot(), "fragment.png", fragment);
        // The canvas has two identical copies, at (20, 30) and at (150, 100).
        final String canvasPath = TestImages.png(temp.getRoot(), "canvas.png", TestImages.canvas(fragment, 20, 30, 150, 100));

        final MatchResult result = recognizer.find(fragmentPath, canvasPath, OPTIONS);
        final List<MatchResult> all = recognizer.findAll(fragmentPath, canvasPath, OPTIONS);

        // find reports the copy at (20, 30), while findAll returns both copies.
        assertEquals(new RectangleDTO(20, 30, 40, 40), result.getRect());
        assertEquals(2, all.size());
        // A missing fragment file fails with IllegalStateException instead of giving an empty
        // result.
        assertThrows(IllegalStateException.class,
                () -> recognizer.find(new File(temp.getRoot(), "missing.png").getPath(), canvasPath, OPTIONS));
    }

    @Test
    public void writesDebugImageWithBlackBackground() throws IOException {
        final File folder = temp.newFolder("debug");
        final SearchImage fragmentImg = SearchImage.of(TestImages.png(temp.getRoot(), "fragment.png", fragment));
        final SearchImage canvasImg = SearchImage.of(TestImages.png(temp.getRoot(), "canvas.png", TestImages.canvas(fragment, 20, 30)));

        // The supplier returning true switches debug output on, so exactly one image is written
        // into folder.
        new DebugMatchingRecognizer(new TemplateMatchingRecognizer(), folder, () -> true).find(fragmentImg, canvasImg, OPTIONS);

        final File[] written = folder.listFiles();
        assertEquals(1, written.length);
        // The file name joins the fragment name, the canvas name, a number and .png, using
        // underscores.
        assertTrue(written[0].getName().matches("fragment\\.png_canvas\\.png_\\d+\\.png"));
        final BufferedImage debug = ImageIO.read(written[0]);
        // The expected size is 40 + 300 + 4 × 3 = 352 wide and 200 + 2 × 3 = 206 high.
        assertEquals(40 + 300 + 4 * 3, debug.getWidth());
        assertEquals(200 + 2 * 3, debug.getHeight());
        // Point (20, 100) lies below the 40-pixel-tall fragment area, so it must be background;
        // the mask drops alpha before comparing with black.
        assertEquals(0, debug.getRGB(20, 100) & 0xFFFFFF);
    }

    @Test
    public void rejectsEmptyOrUndecodableBytes() {
        final ByteArrayMatLoader loader = new ByteArrayMatLoader();

        // An empty array is rejected as an argument, while bytes that fail to decode give
        // IllegalStateException.
        assertThrows(IllegalArgumentException.class, () -> loader.load(new byte[0]));
        assertThrows(IllegalStateException.class, () -> loader.load(new byte[]{1, 2, 3}));
    }
}
