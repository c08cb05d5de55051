package allen.com.rsstest;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import sites.StandInSites;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in sites (stubs/sites) once and points the proxy setting at them before each test fetches. */
public abstract class SitesTestBase {
    /**
     * Static, so the server starts once and every test in this JVM shares it; it is never stopped
     * here.
     */
    private static HttpServer sites;

    /**
     * Runs before every test, so a test that called pointProxyAtClosedPort does not leave the next
     * one offline.
     */
    @Before
    public void pointProxyAtSites() throws Exception {
        if (sites == null) {
            // Port 0 lets the system pick a free port; the real one is read back below.
            sites = StandInSites.start(0, StandInSites.CATALOGUE);
        }
        pointProxyAt(sites.getAddress().getPort());
    }

    /** Every site becomes unreachable: the proxy setting points at a closed local port. */
    protected static void pointProxyAtClosedPort() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Binding and then closing gives a port that was free a moment ago, so connections to it
        // are refused.
        socket.close();
        pointProxyAt(socket.getLocalPort());
    }

    private static void pointProxyAt(int port) {
        // These properties are JVM-wide, so every later plain-HTTP request goes to this port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Runs the main looper until the background fetch has handed its result on and the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Fails after 10 seconds. Each pass runs the main looper for 50 ms, so posted results get
        // delivered.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
