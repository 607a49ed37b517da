/*
 * Checks the update step of the app's start against the test's update server, which announces a
 * version number and a file name. A newer version must be downloaded without holding up the start,
 * and a downloaded file that is not a valid package must be deleted with no install screen opened.
 * The default version, or an unreachable server, must download nothing.
 */
package com.ht507.rodelagencuestas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

public class UpdateCheckTest extends SurveyTestCase {

    @Test
    public void aNewerVersionIsDownloadedWithoutHoldingTheStartAndAnApkOfAnotherSignerIsDeleted() throws Exception {
        // The announced file name becomes the last part of the download URL checked below:
        // AcmeEncuesta-39.apk gives .../app/AcmeEncuesta-39.apk.
        version = "39 AcmeEncuesta-39.apk";
        CountDownLatch release = new CountDownLatch(1);
        FutureTask<Boolean> held = holdTasks(release);
        MainActivity main = launch();
        // The latch opens only after launch returns, so a false result from held means the start
        // waited for the server.
        release.countDown();
        assertTrue("the start waited for the update server", held.get());

        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
        // A broadcast sent before its receiver is registered would reach nobody, so the test waits
        // for a receiver matching download id 0.
        waitFor(() -> shadowOf(app).hasReceiverForIntent(complete));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("https://updates.example/app/AcmeEncuesta-39.apk", shadowOf(downloads.getRequest(0)).getUri().toString());

        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AcmeEncuesta.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("not a package".getBytes());
        }
        main.sendBroadcast(complete);
        idle();

        assertFalse(apk.exists());
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
        }
        assertFalse(main.isFinishing());
    }

    @Test
    public void theSameVersionOrNoServerDownloadsNothing() throws Exception {
        launch();
        // A CodeVer log marks the check as done; without this wait, zero requests could just mean
        // the check had not run yet.
        waitFor(() -> !ShadowLog.getLogsForTag("CodeVer").isEmpty());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());

        int port = updatesPort;
        // Binding and then closing a free port gives a port that refuses connections. The finally
        // block restores the old port for later tests.
        try (ServerSocket closed = new ServerSocket(0)) {
            updatesPort = closed.getLocalPort();
        }
        version = "39 AcmeEncuesta-39.apk";
        try {
            MainActivity main = launch();
            waitFor(() -> ShadowLog.getLogsForTag("Contents Of URL").stream().anyMatch(log -> log.msg.equals("Failed")));
            assertEquals(0, shadowOf(manager).getRequestCount());
            assertTrue(main.mainDialog.isShowing());
        } finally {
            updatesPort = port;
        }
    }
}
