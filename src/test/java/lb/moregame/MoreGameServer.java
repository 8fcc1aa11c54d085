/*
 * Runs, for each test, a minimal HTTP/1.1 server on a free loopback port that serves the bytes
 * stored in files under each request path. before() opens the socket and starts a daemon acceptor
 * that gives each connection its own thread. after() closes the socket, which makes accept throw
 * and ends the acceptor. Helpers build entry and notification XML, PNG icons and installed
 * packages, and publish writes the XML and waits for the data center to update from it.
 */
package lb.moregame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import game.GameHarness;

/**
 * Serves more-games data, icons and APKs on 127.0.0.1. An APK download can be held, or broken
 * off, after the first half of its file.
 */
public class MoreGameServer extends ExternalResource {

    /**
     * Passed by publish to updateMoreGameData as the current app's name. Tests use it to build
     * entries that must not be listed.
     */
    public static final String THIS_APP = "this";

    /**
     * Keyed by request path, such as "/a.apk". A concurrent map, because server threads read it
     * while tests write it.
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * When set, an APK response pauses at the file's midpoint until the latch is counted down. It
     * is volatile because server threads read it.
     */
    public volatile CountDownLatch hold;
    /**
     * When true, an APK response stops at the midpoint and the connection closes.
     */
    public volatile boolean breakOff;
    private ServerSocket server;

    @Override
    protected void before() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back. The socket is bound to
        // loopback only, with a backlog of 50.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    // One thread per connection, so a held download does not block the XML or icon
                    // requests that follow it.
                    new Thread(() -> serve(client)).start();
                } catch (IOException e) {
                    // accept throws once after() closes the socket, which ends the loop.
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void serve(Socket client) {
        try (Socket connection = client) {
            // ISO-8859-1 maps each byte to one char, so header text is read byte for byte.
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.ISO_8859_1));
            // The path is the second token of a request line such as "GET /a.apk HTTP/1.1".
            String path = in.readLine().split(" ")[1];
            int from = 0;
            // Headers end at the first empty line.
            for (String header = in.readLine(); !header.isEmpty(); header = in.readLine()) {
                if (header.toLowerCase().startsWith("range:")) {
                    // Keeps only the digits of the Range header as the start offset. "Range:
                    // bytes=50000-" gives 50000.
                    from = Integer.parseInt(header.replaceAll("[^0-9]", ""));
                }
            }
            OutputStream out = connection.getOutputStream();
            byte[] body = files.get(path);
            // Unknown paths get an empty 404, for example the XML after publish(null).
            if (body == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            // A nonzero start gives 206 with the rest of the length. For a 100000-byte body from
            // 50000, Content-Length is 50000.
            out.write(((from > 0 ? "HTTP/1.1 206 Partial Content" : "HTTP/1.1 200 OK") + "\r\nContent-Length: "
                    + (body.length - from) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            int half = body.length / 2;
            // Only APKs pause, and only when the request starts before the midpoint, so a resumed
            // request from 50000 of 100000 is sent straight through.
            if (path.endsWith(".apk") && from < half && (hold != null || breakOff)) {
                out.write(body, from, half - from);
                out.flush();
                // Returning closes the socket through try-with-resources, leaving the client short
                // of the announced Content-Length.
                if (breakOff) {
                    return;
                }
                hold.await();
                // After the latch releases, the rest is sent from the midpoint.
                from = half;
            }
            out.write(body, from, body.length - from);
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    @Override
    protected void after() {
        try {
            server.close();
        } catch (IOException e) {
            // A failure to close fails the test instead of being ignored.
            throw new AssertionError(e);
        }
    }

    /**
     * Uses the port picked in before(), so it is valid only while the rule is active.
     */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }

    /**
     * An app entry of the more-games XML under tag (app, banner, shortcut): id "name-1",
     * package com.example.name, icon /name.png, url /name.apk (an APK) or /name.html.
     */
    public String entry(String tag, String name, int cellIndex, boolean apk, int iconVersion) {
        // cellIndex and iconVersion are written as given. urlIsApk is 1 or 0, and launchUrl pairs
        // the package with its Main class, split by "|".
        return "<" + tag + "><appID>" + name + "-1</appID><appName>" + name + "</appName>"
                + "<appDescription>About " + name + "</appDescription><cellIndex>" + cellIndex + "</cellIndex>"
                + "<iconUrl>" + url("/" + name + ".png") + "</iconUrl><iconVersion>" + iconVersion + "</iconVersion>"
                + "<appUrl>" + url("/" + name + (apk ? ".apk" : ".html")) + "</appUrl><urlIsApk>" + (apk ? 1 : 0)
                + "</urlIsApk><launchUrl>com.example." + name + "|com.example." + name + ".Main</launchUrl></" + tag + ">";
    }

    public String notification(String name) {
        // The appID matches the one entry writes, and the URL is always the app's .html page.
        return "<notification><appID>" + name + "-1</appID><appUrl>" + url("/" + name + ".html")
                + "</appUrl><title>" + name + "</title><content>Play " + name + "</content></notification>";
    }

    /**
     * Installs com.example.name on the device.
     */
    public static void install(String name) {
        // Only the package name is set; that is what installed-app checks in these tests look up.
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "com.example." + name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
    }

    /**
     * Stores a one-color PNG under the same path that entry writes as the iconUrl, so later
     * requests for that icon get these bytes.
     */
    public void icon(String name, int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        files.put("/" + name + ".png", png.toByteArray());
    }

    /**
     * Serves the more-games XML made of the sections (none when null) and has the data center
     * update from it.
     */
    public LBMoreGameData publish(String sections) {
        if (sections == null) {
            // Without the XML the server answers the fetch with a 404.
            files.remove("/moregame.xml");
        } else {
            files.put("/moregame.xml", ("<moregame>" + sections + "</moregame>").getBytes(StandardCharsets.UTF_8));
        }
        final LBMoreGameData[] updated = new LBMoreGameData[1];
        LBMoreGameDataCenter.UpdateMoreGameXmlDataCallback callback = (data, isFromCache) -> updated[0] = data;
        LBMoreGameDataCenter center = LBMoreGameDataCenter.getInstance();
        // The callback is added before the update starts, so its result cannot be missed.
        center.addUpdateMoreGameXmlCallback(callback);
        center.updateMoreGameData(url("/moregame.xml"), THIS_APP);
        GameHarness.idleUntil(() -> updated[0] != null);
        // Removed so that later publishes do not write into this call's array.
        center.removeUpdateMoreGameXmlCallback(callback);
        // The data passed to the callback must be the data the center now holds.
        assertTrue(updated[0] == center.getCurrentMoreGameData());
        return updated[0];
    }
}
