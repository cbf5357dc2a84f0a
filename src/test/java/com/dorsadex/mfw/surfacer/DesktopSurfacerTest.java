/*
 * Drives DesktopSurfacer through its public API on an in-memory screen image. The tests load
 * fragments by file path, HTTP URL and file URL, and check single and multiple matches, result
 * order, remote download caching, file release and download failure. Before each test a local
 * HttpServer serves the fragment PNG and counts the downloads. After each test the server is
 * stopped and the cache-size property is cleared, so no state passes to the next test.
 */
package com.dorsadex.mfw.surfacer;

import com.dorsadex.mfw.model.ScreenImage;
import com.dorsadex.mfw.model.dto.RectangleDTO;
import com.dorsadex.mfw.surfacer.api.DesktopSurfacer;
import com.dorsadex.mfw.surfacer.model.MatchOptions;
import com.dorsadex.mfw.surfacer.model.MatchResult;
import com.google.common.base.Throwables;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class DesktopSurfacerTest {

    private static final MatchOptions OPTIONS = new MatchOptions();

    /**
     * A 40x40 noise image with seed 1 and 8-pixel squares; the server serves it and the tests draw
     * it on their canvases.
     */
    private final BufferedImage fragment = TestImages.noise(1, 8);
    /**
     * Counted only when /fragment.png is served; 404 responses leave it unchanged.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    private HttpServer server;

    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    /**
     * The caller's part: a desktop whose screenshot is the given image.
     */
    private static DesktopSurfacer surfacerOn(final BufferedImage screen) {
        // The outer lambda supplies the manipulator and the inner one captures, so each capture
        // wraps the same image.
        return DesktopSurfacer.of(() -> () -> new ScreenImage(screen));
    }

    @Before
    public void startServer() throws IOException {
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(fragment, "png", png);
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/fragment.png")) {
                // A length of -1 sends the 404 status with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            downloads.incrementAndGet();
            // The PNG is encoded once up front, so its exact size can be sent as the content
            // length.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Undoes the cache override set in cachesRemoteFragmentPerSurfacer, so later surfacers use
        // the default size.
        System.clearProperty(FragmentMatLoader.CACHEFRAGMENTS_MAXSIZE_PROP);
    }

    private String url(final String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void findsFragmentOnScreen() throws IOException {
        final DesktopSurfacer surfacer = surfacerOn(TestImages.canvas(fragment, 50, 60));
        final String path = TestImages.png(temp.getRoot(), "f.png", fragment);

        final MatchResult result = surfacer.find(path, OPTIONS).get();

        // The match rectangle sits at the corner where the fragment was drawn and has the
        // fragment's 40x40 size; identical pixels score about 1.0.
        assertEquals(new RectangleDTO(50, 60, 40, 40), result.getRect());
        assertEquals(1.0, result.getScore(), 0.01);
        // Seed 2 with 1-pixel squares never appears on the canvas, so find gives an empty Optional
        // rather than throwing.
        final String absent = TestImages.png(temp.getRoot(), "a.png", TestImages.noise(2, 1));
        assertEquals(Optional.empty(), surfacer.find(absent, OPTIONS));
        assertThrows(IllegalArgumentException.class, () -> surfacer.find(" ", OPTIONS));
    }

    @Test
    public void findsAllCopiesBestFirstWithNeighboursMerged() {
        final BufferedImage altered = TestImages.noise(1, 8);
        // One white pixel makes the copy at (30, 40) imperfect, so it must rank below the exact
        // copy at (200, 120).
        altered.setRGB(0, 0, Color.WHITE.getRGB());
        final BufferedImage screen = TestImages.canvas(altered, 30, 40);
        screen.createGraphics().drawImage(fragment, 200, 120, null);
        final String link = url("/fragment.png");

        final List<MatchResult> results = surfacerOn(screen).findAll(link, OPTIONS);

        // Offsets near each copy also score high with 8-pixel squares, so exactly two results show
        // that those neighbours were merged.
        assertEquals(2, results.size());
        assertEquals(new RectangleDTO(200, 120, 40, 40), results.get(0).getRect());
        assertEquals(new RectangleDTO(30, 40, 40, 40), results.get(1).getRect());
        assertTrue(results.get(0).getScore() > results.get(1).getScore());
    }

    @Test
    public void cachesRemoteFragmentPerSurfacer() {
        final DesktopSurfacer surfacer = surfacerOn(TestImages.canvas(fragment, 10, 20));

        assertEquals(new RectangleDTO(10, 20, 40, 40), surfacer.find(url("/fragment.png"), OPTIONS).get().getRect());
        assertTrue(surfacer.find(url("/fragment.png"), OPTIONS).isPresent());
        assertEquals(1, downloads.get());

        // Set before the second surfacer is created; with size 0 its two finds download twice,
        // giving 1 + 2 = 3.
        System.setProperty(FragmentMatLoader.CACHEFRAGMENTS_MAXSIZE_PROP, "0");
        final DesktopSurfacer uncached = surfacerOn(TestImages.canvas(fragment, 10, 20));
        uncached.find(url("/fragment.png"), OPTIONS);
        uncached.find(url("/fragment.png"), OPTIONS);
        assertEquals(3, downloads.get());
    }

    @Test
    public void releasesDownloadedFragmentFile() throws IOException {
        final File file = new File(TestImages.png(temp.getRoot(), "f.png", fragment)).getCanonicalFile();

        assertTrue(surfacerOn(TestImages.canvas(fragment, 10, 20)).find("file://" + file, OPTIONS).isPresent());

        // Each entry in /proc/self/fd is an open descriptor of this JVM; Linux only. Resolving
        // each one shows whether the fragment file is still held.
        for (final File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse("still open: " + file, file.equals(fd.getCanonicalFile()));
        }
    }

    @Test
    public void missingRemoteFragmentFailsWithDownloadError() {
        final RuntimeException e = assertThrows(RuntimeException.class,
                () -> surfacerOn(TestImages.canvas(fragment)).find(url("/missing.png"), OPTIONS));

        // The failure may be wrapped, so the whole cause chain is searched for the
        // UncheckedIOException.
        assertTrue(Throwables.getCausalChain(e).stream().anyMatch(c -> c instanceof UncheckedIOException));
        // The 404 branch never increments the counter, so zero shows the fragment was never
        // served.
        assertEquals(0, downloads.get());
    }
}
