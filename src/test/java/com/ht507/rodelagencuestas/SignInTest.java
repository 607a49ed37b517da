/*
 * Checks sign-in. The right account is saved in the shared preferences and store selection opens.
 * Empty fields get the Obligatorio error with no toast. A wrong password shows the failure toast
 * and saves nothing.
 */
package com.ht507.rodelagencuestas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends SurveyTestCase {

    @Test
    public void rightAccountIsSavedAndStoreSelectionOpens() throws Exception {
        MainActivity main = launch();
        signIn(main, ACCOUNT, PASSWORD);

        // The preferences file is named after the package; user and pass must hold the account as
        // typed.
        SharedPreferences preferences = app.getSharedPreferences("com.ht507.rodelagencuestas", Context.MODE_PRIVATE);
        assertEquals(ACCOUNT, preferences.getString("user", ""));
        assertEquals(PASSWORD, preferences.getString("pass", ""));
        assertTrue(main.recommendDialog.isShowing());
        assertTrue(main.recommendDialog.findViewById(R.id.lvStores) != null);
    }

    @Test
    public void emptyFieldsAreObligatoryAndAWrongAccountFails() throws Exception {
        MainActivity main = launch();
        signIn(main, "", "");

        assertEquals("Obligatorio", ((EditText) main.mainDialog.findViewById(R.id.etUser)).getError().toString());
        assertEquals("Obligatorio", ((EditText) main.mainDialog.findViewById(R.id.etPass)).getError().toString());
        // No toast means the empty form never got as far as checking the account.
        assertNull(ShadowToast.getTextOfLatestToast());

        signIn(main, ACCOUNT, "wrong");

        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.recommendDialog.isShowing());
        // Reading back the empty default shows that the failed sign-in stored no user.
        assertEquals("", app.getSharedPreferences("com.ht507.rodelagencuestas", Context.MODE_PRIVATE).getString("user", ""));
    }
}
