package com.valroto.android.testing;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in back end (stubs/server/StubServer.java) as its own process, once per test JVM, and
 * the browser's part in sign-in, which a WebView does not play under Robolectric.
 */
public final class StandIn {

    private StandIn() {
    }

    /**
     * Starts the server once per JVM (a system property marks it across Robolectric's sandboxes),
     * waits for ports 80 and 443, and ends it at JVM exit. Ports held by another run (another
     * checkout's tests on this machine) are waited for.
     */
    public static synchronized void start() throws Exception {
        // A system property is used because it is shared by the whole JVM, while each Robolectric
        // sandbox loads its own copy of this class and its statics.
        if (System.getProperty("stand-in.started") != null) return;
        File root = new File(System.getProperty("user.dir"));
        File log = new File(root, "target/stand-in.log");
        // The overall deadline is ten minutes (600000 ms), counting both waits for a busy port and
        // restarts.
        long end = System.currentTimeMillis() + 600000;
        while (System.currentTimeMillis() < end) {
            // If either port answers, some other server is already there, so this waits 500 ms and
            // checks again instead of launching a second one that could not bind.
            if (listening(80) || listening(443)) {
                Thread.sleep(500);
                continue;
            }
            // Arguments are the source file, keystore, keystore password and data directory,
            // matching StubServer.main's a[0] to a[2]. They are relative paths, so the working
            // directory is set to user.dir, the project root.
            final Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "stubs/server/StubServer.java", "target/stub-tls/keystore.p12", "changeit", "stubs/data")
                    .directory(root).redirectErrorStream(true).start();
            // Ready once it says so (both ports bound); its output goes on to the log.
            final CountDownLatch ready = new CountDownLatch(1);
            // This thread appends every output line to the log. It opens the latch on the line
            // StubServer.main prints only after both of its servers have started.
            Thread pump = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                     Writer out = new OutputStreamWriter(new FileOutputStream(log, true), "UTF-8")) {
                    for (String line; (line = in.readLine()) != null; out.flush()) {
                        out.write(line + "\n");
                        if (line.startsWith("stand-in back end on")) ready.countDown();
                    }
                } catch (IOException ignored) {
                    // the server has ended
                }
            });
            // As a daemon, the pump cannot keep the test JVM alive on its own.
            pump.setDaemon(true);
            pump.start();
            // Polls every 100 ms until the server announces itself or dies. A dead process ends
            // the wait at once rather than at the deadline.
            while (process.isAlive() && !ready.await(100, TimeUnit.MILLISECONDS)) {
                // waiting for the server to bind its ports
            }
            if (process.isAlive()) {
                // The process is only ended when the JVM exits, so every later test class in the
                // same JVM reuses it.
                Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
                System.setProperty("stand-in.started", "true");
                return;
            }
            // it ended on its own, not for ports another run took meanwhile
            if (!listening(80) && !listening(443)) break;
        }
        // This is reached at the deadline, or at once when the server exited while both ports were
        // free, meaning it failed for its own reasons; the log holds its output.
        throw new IllegalStateException("The stand-in back end did not start on ports 80 and 443; see " + log);
    }

    /** Moves this machine, for the stand-in's geo service, to the given country (ISO 3166 alpha-2). */
    public static void setCountry(String code) throws IOException {
        // The code is not URL-encoded. StubServer.geo accepts only two ASCII letters and answers
        // anything else with 404, so setCountry("USA") throws "country not set: 404".
        HttpURLConnection c = (HttpURLConnection) new URL("http://admin.geo-service.example/stand-in/country?code=" + code).openConnection();
        c.setRequestMethod("POST");
        if (c.getResponseCode() != 200) throw new IOException("country not set: " + c.getResponseCode());
        c.disconnect();
    }

    /**
     * Plays the browser on the sign-in page the WebView was told to load: sends the user and
     * password, and hands the page's redirect to the app's own WebViewClient. Returns the redirect.
     */
    public static String signIn(WebView view, String user, String password) throws IOException {
        ShadowWebView web = Shadows.shadowOf(view);
        // This must be the sign-in page the app last asked the WebView to load, with its own query
        // (country, device, channel) already in it.
        String page = web.getLastLoadedUrl();
        // Appending user and password to that URL does what the server's GET form would do when
        // submitted with the same hidden fields.
        URL url = new URL(page + (page.contains("?") ? "&" : "?") + "user=" + URLEncoder.encode(user, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // Redirects are not followed, so the Location header can be read and passed on.
        c.setInstanceFollowRedirects(false);
        // Any 3xx status counts; every other status leaves location null and ends in the
        // IOException below.
        String location = c.getResponseCode() / 100 == 3 ? c.getHeaderField("Location") : null;
        c.disconnect();
        if (location == null) throw new IOException("No redirect from " + page);
        WebViewClient client = web.getWebViewClient();
        // Mirrors a WebView: when the app's client does not take the URL over, the page loads, so
        // it hears onPageStarted and then onPageFinished.
        if (!client.shouldOverrideUrlLoading(view, location)) {
            client.onPageStarted(view, location, null);
            client.onPageFinished(view, location);
        }
        return location;
    }

    private static boolean listening(int port) {
        Socket s = new Socket();
        try {
            // Only IPv4 loopback is probed. A connection within 300 ms counts as a listener; a
            // refusal or timeout does not.
            s.connect(new InetSocketAddress("127.0.0.1", port), 300);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
