/*
 * Plain JUnit tests that run a JDK HttpServer on a loopback port chosen by the system, serving a
 * 300 KiB byte pattern, and drive HttpDownloader's singleton download with a Recorder callback.
 * The download ends on another thread, so each test blocks on the Recorder's latch for at most 10
 * seconds; either onSuccess or onFailure releases it, and the test then checks what was recorded.
 * The server is started before every test and stopped after it, so a test that stops it early has
 * to start it again.
 */
package net.belmelor.kfwknight.global.upgrde;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The upgrade download: the package is fetched through OkHttp into the given folder, progress is
 * reported along the way, and a failed connection ends in onFailure.
 */
public class HttpDownloaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * 307200 bytes, filled with a pattern in startServer.
     */
    private final byte[] apk = new byte[300 * 1024];

    @Before
    public void startServer() throws Exception {
        // (byte)(i * 31) wraps modulo 256, e.g. i = 9 gives 279, stored as 23, so the content is
        // not constant and any misplaced chunk fails the byte comparison.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31);
        // Port 0 lets the system pick a free port, which the tests read back from getAddress;
        // backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            // Declaring the exact length gives the client a known total size before the body
            // arrives.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadWritesThePackageAndReportsProgress() throws Exception {
        File dir = new File(tmp.getRoot(), "upgrade");
        Recorder rec = new Recorder();
        // URL, target folder, file name, a further "upgrade" argument, then the callback; the file
        // is expected at folder/app.apk.
        HttpDownloader.getInstance().download("http://localhost:" + server.getAddress().getPort() + "/app.apk",
                dir.getPath(), "app.apk", "upgrade", rec);

        assertTrue(rec.done.await(10, TimeUnit.SECONDS));
        assertNull(rec.error.get());
        assertNotNull(rec.file.get());
        assertEquals(new File(dir, "app.apk"), rec.file.get());
        assertArrayEquals(apk, Files.readAllBytes(rec.file.get().toPath()));
        // The last progress call must report 100; Recorder starts at -1, so a download with no
        // progress calls at all also fails here.
        assertEquals(100, rec.lastPercent.get());
    }

    @Test
    public void unreachableServerEndsInFailure() throws Exception {
        // The port is read before the stop, so the URL points at a port with nothing listening.
        int port = server.getAddress().getPort();
        server.stop(0);
        Recorder rec = new Recorder();
        HttpDownloader.getInstance().download("http://localhost:" + port + "/app.apk",
                tmp.getRoot().getPath(), "app.apk", "upgrade", rec);

        assertTrue(rec.done.await(10, TimeUnit.SECONDS));
        assertNotNull(rec.error.get());
        assertNull(rec.file.get());
        // Starts the server again so stopServer has a running server to stop.
        startServer();
    }

    @Test
    public void notFoundAnswerEndsInFailureAndWritesNoPackage() throws Exception {
        // A second context on the running server answers 404 with a short body.
        server.createContext("/gone.apk", exchange -> {
            byte[] page = "Not Found".getBytes();
            exchange.sendResponseHeaders(404, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        Recorder rec = new Recorder();
        HttpDownloader.getInstance().download("http://localhost:" + server.getAddress().getPort() + "/gone.apk",
                tmp.getRoot().getPath(), "app.apk", "upgrade", rec);

        assertTrue(rec.done.await(10, TimeUnit.SECONDS));
        assertNotNull(rec.error.get());
        assertNull(rec.file.get());
        // The 404 body must not be saved under the target name.
        assertFalse(new File(tmp.getRoot(), "app.apk").exists());
    }

    /**
     * Collects callback results across threads: atomics for values set on the download thread, and
     * a latch counted down by whichever final callback arrives.
     */
    private static final class Recorder implements HttpDownloader.DownloadCallback {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Exception> error = new AtomicReference<>();
        final AtomicReference<File> file = new AtomicReference<>();
        final AtomicInteger lastPercent = new AtomicInteger(-1);

        @Override
        public void onFailure(Exception e) {
            error.set(e);
            done.countDown();
        }

        @Override
        public void onProgress(int percentage, int loadSize, int totalSize) {
            lastPercent.set(percentage);
        }

        @Override
        public void onSuccess(File f) {
            file.set(f);
            done.countDown();
        }
    }
}
