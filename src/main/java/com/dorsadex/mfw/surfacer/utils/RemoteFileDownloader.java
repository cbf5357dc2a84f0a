package com.dorsadex.mfw.surfacer.utils;

import com.dorsadex.mfw.manupulators.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class with utilities for downloading remote files
 * using specified protocols like HTTP/HTTPS/FTP/File.
 * You may configure this downloader by specifying
 * special system context option or passing custom
 * connect and read timeouts on class initialization:
 * <pre>
 * {@code
 * private static final RemoteFileDownloader downloader =
 * new RemoteFileDownloader();
 *
 * public void setup() {
 * context.setOption("com.dorsadex.desktopsurfacer.downloader.connectTimeout", "5000");
 * context.setOption("com.dorsadex.desktopsurfacer.downloader.readTimeout", "5000");
 * }
 * }
 * </pre>
 */
public class RemoteFileDownloader {

    public static final String CONNECT_TIMEOUT_PROP = "com.dorsadex.desktopsurfacer.downloader.connectTimeout";
    public static final String READ_TIMEOUT_PROP = "com.dorsadex.desktopsurfacer.downloader.readTimeout";

    /**
     * Values are in milliseconds, as URLConnection expects.
     */
    public static final int CONNECT_TIMEOUT_DEFAULT = 2_000;
    public static final int READ_TIMEOUT_DEFAULT = 2_000;

    /**
     * The only supported protocols by this class
     */
    private static final String[] SUPPORTED_PROTOCOLS = {"http", "https", "ftp", "file"};
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteFileDownloader.class);

    private final int connectTimeout;
    private final int readTimeout;

    /**
     * Creates default downloader with defined by system options or default timeouts:
     * <pre>
     * {@code
     * CONNECT_TIMEOUT_DEFAULT = 2 sec.
     * READ_TIMEOUT_DEFAULT = 2 sec.
     * }
     * </pre>
     */
    public RemoteFileDownloader() {
        // The properties are read only once, when this constructor runs; later option changes do
        // not affect an existing instance.
        this(CommonUtils.readIntProperty(CONNECT_TIMEOUT_PROP, CONNECT_TIMEOUT_DEFAULT),
                CommonUtils.readIntProperty(READ_TIMEOUT_PROP, READ_TIMEOUT_DEFAULT));
    }

    /**
     * Creates custom instance of RemoteFileDownloader.
     *
     * @param connectTimeout wait for connection
     * @param readTimeout    wait for data
     */
    public RemoteFileDownloader(int connectTimeout, int readTimeout) {
        // Zero is accepted, and URLConnection treats zero as an infinite timeout.
        if (connectTimeout < 0 || readTimeout < 0) {
            throw new IllegalArgumentException("ConnectTimeout and ReadTimeout of RemoteFileDownloader can not be " +
                    "negative.");
        }
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * Checks link for supported protocol such as HTTP/HTTPS/FTP/FILE.
     *
     * @param link URL link with valid protocol
     * @return true, if protocol is supported
     */
    public boolean isSupported(String link) {
        return Arrays.stream(SUPPORTED_PROTOCOLS)
                .anyMatch(p -> StringUtils.startsWithIgnoreCase(link, p + "://"));
    }

    /**
     * Downloads file from specified link source and
     * saves in byte array.
     *
     * @param link URL links as string
     * @return byte array with file content.
     */
    public byte[] download(String link) {
        LOGGER.debug("Downloading file from link '{}'. ConnTimeout={}ms, ReadTimeout={}ms",
                link, connectTimeout, readTimeout);

        try {
            // MalformedURLException is an IOException, so a bad link is also reported as an
            // UncheckedIOException. download does not call isSupported, so any protocol that URL
            // accepts is attempted.
            URL url = new URL(link);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(connectTimeout);
            // The read timeout limits each blocking read, not the whole transfer, so a slow steady
            // download can take longer than readTimeout in total.
            conn.setReadTimeout(readTimeout);
            conn.connect();

            // The whole body is held in memory, so the size of the file is bounded by the heap and
            // the maximum byte array length.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                IOUtils.copy(in, out);
            }

            LOGGER.debug("Downloaded file's size is {} bytes, link '{}'.", out.size(), link);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException("Can't download file by link '" + link + "'", e);
        }
    }
}
