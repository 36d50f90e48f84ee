package com.elvator.laidianzhushou;

import com.elvator.laidianzhushou.utils.HttpUtil.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the stand-in for the sign-in server and the SMS gateway (stubs/standin/StandInServer) in its
 * own process, once per JVM, on 127.0.0.1:80 and :443. The argLine's hosts file and trust store point
 * the app's server names at it. Each message the gateway accepts is a line of sms.log:
 * mobile TAB content TAB username.
 */
public final class StandIn {
    /** A JVM-wide flag: Robolectric may load this class once per sandbox. */
    private static final String STARTED = "standin.started";
    private static final long WAIT_MILLIS = 20_000;

    private StandIn() {
    }

    public static synchronized void ensureRunning() {
        // Once the flag is set, later calls skip both the log clearing and the start.
        if (System.getProperty(STARTED) != null) {
            return;
        }
        Path dir = dir();
        // Clearing first means sms.log holds only messages from this JVM's tests.
        clearSmsLog();
        // A server already listening on 443 is used as is, and no process is started.
        if (!accepts(443)) {
            Process process = start(dir);
            // The hook destroys the child process when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            long end = System.currentTimeMillis() + WAIT_MILLIS;
            while (!(accepts(80) && accepts(443))) {
                // The wait fails after 20 s, or sooner if the process died and nothing answers on
                // 443.
                if (System.currentTimeMillis() > end || (!process.isAlive() && !accepts(443))) {
                    process.destroy();
                    throw new IllegalStateException("stand-in server did not start; see " + dir.resolve("server.out"));
                }
                sleep(100);
            }
        }
        // The flag is set only after success. A thrown start leaves it unset, so the next call
        // tries again.
        System.setProperty(STARTED, "true");
    }

    /** The lines of sms.log, one per message the gateway accepted; empty if none. */
    public static List<String> smsLog() {
        Path log = dir().resolve("sms.log");
        try {
            return Files.exists(log) ? Files.readAllLines(log, StandardCharsets.UTF_8) : new ArrayList<>();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void clearSmsLog() {
        try {
            Files.deleteIfExists(dir().resolve("sms.log"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Path dir() {
        String dir = System.getProperty("standin.dir");
        if (dir == null) {
            throw new IllegalStateException("system property standin.dir is not set (surefire's argLine sets it)");
        }
        return Paths.get(dir).toAbsolutePath();
    }

    private static Process start(Path dir) {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        try {
            return new ProcessBuilder(java, "-cp", classes(dir), "standin.StandInServer", dir.toString(), HttpUtil.Sign)
                    .redirectErrorStream(true)
                    .redirectOutput(dir.resolve("server.out").toFile())
                    .start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The class directory holding standin/StandInServer.class (target/classes). */
    private static String classes(Path dir) {
        URL url = ClassLoader.getSystemClassLoader().getResource("standin/StandInServer.class");
        if (url != null && "file".equals(url.getProtocol())) {
            try {
                // Two parents up from standin/StandInServer.class is the class root, for example
                // target/classes/standin/StandInServer.class gives target/classes.
                return new File(url.toURI()).getParentFile().getParentFile().getPath();
            } catch (Exception ignored) {
                // fall through
            }
        }
        return dir.resolveSibling("classes").toString();
    }

    private static boolean accepts(int port) {
        try (Socket s = new Socket()) {
            // A connect timeout of 500 ms is used. A refused or timed-out connect counts as not
            // accepting.
            s.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before the wait is abandoned.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
