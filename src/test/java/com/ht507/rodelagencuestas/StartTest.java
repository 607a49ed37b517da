/*
 * Checks the first screen after launch: the waiting text, the version label and the sign-in
 * dialog. It also checks that denying the phone-state permission, which SurveyTestCase otherwise
 * grants, stops neither the screen nor sign-in.
 */
package com.ht507.rodelagencuestas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends SurveyTestCase {

    @Test
    public void launcherOpensTheMainScreenAndTheSignInDialog() throws Exception {
        MainActivity main = launch();

        assertTrue(shown(main.findViewById(R.id.tvWait)));
        // The label ends in 38, the number at the start of the version text the update server
        // returns.
        assertEquals("v2.0.38", ((TextView) main.findViewById(R.id.tvVer)).getText().toString());
        assertTrue(main.mainDialog.isShowing());
        assertNotNull(main.mainDialog.findViewById(R.id.etUser));
    }

    @Test
    public void withoutThePhoneStatePermissionTheMainScreenStillOpens() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = launch();

        assertTrue(shown(main.findViewById(R.id.tvWait)));
        assertTrue(main.mainDialog.isShowing());
        signIn(main, ACCOUNT, PASSWORD);
        assertTrue(main.recommendDialog.isShowing());
    }
}
