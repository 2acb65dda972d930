/*
 * Tests expansion file handling by OBBHelper, CocosActivity.mountOBB and DownloadHelper with
 * external storage marked mounted before the activity starts. OBB support is switched on through a
 * static call in each test that needs it and off again after every test, so the setting does not
 * carry into the next one. Download tests serve the file from a local HttpServer on the loopback
 * address, accept the confirm dialog, and poll while the transfer runs off the test thread.
 * Results are read from files on disk, toasts and the nativePostMessage calls recorded by
 * NativeEngine.
 */
package sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.cpp.ProgramHost;
import org.cocos2dx.engine.NativeEngine;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class ExpansionFileTest extends ProgramHost {
    @Override
    protected void beforeStart() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void switchOff() {
        OBBHelper.setupOBBHelper(false);
    }

    @Test
    public void mountedExpansionFileIsHandedToTheEngine() throws Exception {
        OBBHelper.setupOBBHelper(true);
        File folder = new File(OBBHelper.getObbDirectory(activity));
        File obb = new File(OBBHelper.getVirtualObbFileFullpath(activity));
        // A file named for version 0 in the same folder must be deleted by mountOBB, while the
        // version-1 file it should use stays in place.
        File stale = new File(folder, "main.0.cn.citypet.taiwan.obb");
        assertTrue(obb.createNewFile());
        assertTrue(stale.createNewFile());
        assertEquals("main.1.cn.citypet.taiwan.obb", obb.getName());

        activity.mountOBB();
        assertFalse(stale.exists());
        assertTrue(obb.exists());
        idle(100);
        // After mounting, the engine gets obb_path with a directory path; a second mountOBB posts
        // exactly the same arguments again.
        assertTrue(NativeEngine.await("nativePostMessage", 1, 5000));
        Object[] args = NativeEngine.last("nativePostMessage");
        assertEquals("obb_path", args[0]);
        assertTrue(new File((String) args[1]).isDirectory());

        activity.mountOBB();
        idle(100);
        assertTrue("mounted already: the engine gets the path again", NativeEngine.await("nativePostMessage", 2, 5000));
        assertArrayEquals(args, NativeEngine.last("nativePostMessage"));
    }

    @Test
    public void missingExpansionFileIsNotMounted() {
        assertFalse("none while OBB support is off", OBBHelper.isObbFileExist(activity));
        OBBHelper.setupOBBHelper(true);
        // With support on but no file created, mountOBB shows the missing-file toast.
        activity.mountOBB();
        idle(100);
        assertEquals("没有檢測到資源包 請下載後重試", ShadowToast.getTextOfLatestToast());

        // Unmounting storage makes a second attempt fail with a toast too, two in all, and nothing
        // reaches the engine.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        activity.mountOBB();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(0, NativeEngine.count("nativePostMessage"));
    }

    /**
     * Serves /main.obb as chunks blocks of 8192 zero bytes with a matching Content-Length,
     * flushing each block and pausing between them; serve(200, 20) sends 1,638,400 bytes over at
     * least 4 s, leaving time to cancel mid-transfer. Port 0 takes any free port, and backlog 0
     * uses the system default.
     */
    private HttpServer serve(final int chunks, final long pauseMillis) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/main.obb", exchange -> {
            exchange.sendResponseHeaders(200, chunks * 8192L);
            try (OutputStream body = exchange.getResponseBody()) {
                for (int i = 0; i < chunks; i++) {
                    body.write(new byte[8192]);
                    body.flush();
                    Thread.sleep(pauseMillis);
                }
            } catch (Exception stopped) {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /**
     * Starts the download flow against the local server, presses the positive button of the
     * confirm dialog, and returns the latest alert dialog after that click, which the tests use as
     * the progress dialog.
     */
    private AlertDialog askAndAccept(HttpServer server, File target) {
        DownloadHelper.startDownloadFlow("http://127.0.0.1:" + server.getAddress().getPort() + "/main.obb", target.getPath());
        idle(10);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Polls up to 500 times with a 20 ms real sleep and 10 ms of fake looper time each, about 10 s
     * of wall time in all; it returns quietly on timeout, so the caller's assertions decide.
     */
    private void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(10);
        }
    }

    @Test
    public void downloadShowsProgressThenMounts() throws Exception {
        HttpServer server = serve(16, 0);
        File target = new File(activity.getCacheDir(), "main.obb");
        AlertDialog progress = askAndAccept(server, target);
        waitUntil(() -> !progress.isShowing());
        server.stop(0);
        // All 16 blocks must arrive, 131,072 bytes, and the last progress message must show 100%.
        assertEquals(16 * 8192, target.length());
        assertEquals("已完成100%", shadowOf(progress).getMessage().toString());
    }

    /** The connection drops partway: the partial file is deleted and not mounted, and the user is told it is missing. */
    @Test
    public void droppedDownloadIsDeletedAndNotMounted() throws Exception {
        OBBHelper.setupOBBHelper(true);
        // Length 0 makes this server use chunked encoding; the handler writes 16384 bytes and
        // throws, so the client sees the stream cut short.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/main.obb", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[16384]);
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        server.start();
        // The target is the real OBB path, so a kept partial file would pass the mount check; the
        // test expects it deleted, the missing-file toast and no nativePostMessage.
        File target = new File(OBBHelper.getVirtualObbFileFullpath(activity));
        AlertDialog progress = askAndAccept(server, target);
        waitUntil(() -> !progress.isShowing());
        idle(100);
        server.stop(0);

        assertFalse(target.exists());
        assertEquals("没有檢測到資源包 請下載後重試", ShadowToast.getTextOfLatestToast());
        assertEquals(0, NativeEngine.count("nativePostMessage"));
    }

    @Test
    public void cancelStopsTheDownloadAndDeletesTheFile() throws Exception {
        HttpServer server = serve(200, 20);
        File target = new File(activity.getCacheDir(), "cancelled.obb");
        AlertDialog progress = askAndAccept(server, target);
        // Cancel is pressed only once bytes have reached the file, so it stops a running transfer;
        // the wait then needs both the file gone and a toast shown.
        waitUntil(() -> target.length() > 0);
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !target.exists() && ShadowToast.getTextOfLatestToast() != null);
        server.stop(0);
        assertFalse(target.exists());
        assertEquals("已取消下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkTheDownloadDoesNotStart() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the flow stops after the confirm click: a no-network toast, no
        // file, and no dialog still showing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HttpServer server = serve(1, 0);
        File target = new File(activity.getCacheDir(), "main.obb");
        AlertDialog shown = askAndAccept(server, target);
        server.stop(0);
        assertEquals("當前無網絡", ShadowToast.getTextOfLatestToast());
        assertFalse(target.exists());
        assertFalse(shown.isShowing());
    }
}
