/*
 * Checks that the five face images and the promo image are downloaded on AsyncTask's serial
 * executor. They must be saved as PNG files under external storage and drawn in the faces and in
 * the promo dialog.
 */
package com.ht507.rodelagencuestas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

public class ImagesTest extends SurveyTestCase {

    @Test
    public void facesAndPromoAreDownloadedOffTheMainThreadAndShown() throws Exception {
        MainActivity main = launch();
        CountDownLatch release = new CountDownLatch(1);
        // The held task blocks the serial executor until release. If sign-in waited on a download,
        // countDown would only run after the 10 s await expired, and held would return false.
        FutureTask<Boolean> held = holdTasks(release);
        signIn(main, ACCOUNT, PASSWORD);
        release.countDown();
        assertTrue("the main thread waited for the downloads", held.get());
        waitFor(() -> Integer.valueOf(6).equals(main.iDownloads));

        File folder = new File(Environment.getExternalStorageDirectory(), "acme/surveys");
        for (String image : new String[]{"face1", "face2", "face3", "face4", "face5", "promo1"}) {
            assertTrue(image, new File(folder, image + ".png").isFile());
        }
        int[] faces = {R.id.iv01, R.id.iv02, R.id.iv03, R.id.iv04, R.id.iv05};
        // The centre pixel of each face must match the colour at the same index, so a face showing
        // another face's image fails.
        int[] colours = {0xFFA5D6A7, 0xFFE6EE9C, 0xFFFFF59D, 0xFFFFCC80, 0xFFEF9A9A};
        for (int i = 0; i < faces.length; i++) {
            assertEquals(colours[i], pixel(main.findViewById(faces[i])));
        }

        tap(main.findViewById(R.id.iv01));
        // 20 s of idle time reaches the promo dialog, as in IdleCycleTest.
        idleFor(20000);
        assertEquals(0xFFCE93D8, pixel(main.passDialog.findViewById(R.id.promo)));
    }

    static int pixel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
