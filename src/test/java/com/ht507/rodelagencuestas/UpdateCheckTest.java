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

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

public class UpdateCheckTest extends SurveyTestCase {

    @Test
    public void aNewerVersionIsDownloadedAndAnApkOfAnotherSignerIsDeleted() throws Exception {
        version = "39 AcmeEncuesta-39.apk";
        MainActivity main = launch();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("https://updates.example/app/AcmeEncuesta-39.apk", shadowOf(downloads.getRequest(0)).getUri().toString());

        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AcmeEncuesta.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("not a package".getBytes());
        }
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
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
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());

        int port = updatesPort;
        try (ServerSocket closed = new ServerSocket(0)) {
            updatesPort = closed.getLocalPort();
        }
        version = "39 AcmeEncuesta-39.apk";
        try {
            MainActivity main = launch();
            assertEquals(0, shadowOf(manager).getRequestCount());
            assertTrue(main.mainDialog.isShowing());
        } finally {
            updatesPort = port;
        }
    }
}
