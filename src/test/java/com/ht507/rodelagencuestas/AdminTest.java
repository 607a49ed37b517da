/*
 * Checks the admin path on a tablet whose account and store are already saved. The config button
 * counts down. Its password dialog rejects an empty or wrong password, and the right password
 * opens store selection, after which the button hides.
 */
package com.ht507.rodelagencuestas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdminTest extends SurveyTestCase {

    @Test
    public void configCountsDownAndItsPasswordOpensStoreSelection() throws Exception {
        // The account and store are saved and Firebase is signed in before launch, so the sign-in
        // dialog must not show.
        app.getSharedPreferences("com.ht507.rodelagencuestas", Context.MODE_PRIVATE).edit().putString("user", ACCOUNT)
                .putString("pass", PASSWORD).putString("store", "Tienda Centro").putString("storeid", "1").apply();
        FirebaseAuth.getInstance().signInWithEmailAndPassword(ACCOUNT, PASSWORD);
        MainActivity main = launch();
        assertFalse(main.mainDialog.isShowing());
        Button config = main.findViewById(R.id.btConfig1);
        assertTrue(shown(config));
        // After one second the label reads CONFIG 5; after five more seconds, at the end of the
        // test, the button must be hidden.
        idleFor(1000);
        assertEquals("CONFIG 5", config.getText().toString());

        tap(config);
        EditText password = main.passDialog.findViewById(R.id.etPass);
        // An empty field gets the Obligatorio error. Then 1111 gives a toast and leaves the dialog
        // open.
        click(main.passDialog, R.id.btOk);
        assertEquals("Obligatorio", password.getError().toString());

        password.setText("1111");
        click(main.passDialog, R.id.btOk);
        assertEquals("Contraseña incorrecta", ShadowToast.getTextOfLatestToast());
        assertTrue(main.passDialog.isShowing());

        password.setText("4321");
        click(main.passDialog, R.id.btOk);
        assertFalse(main.passDialog.isShowing());
        assertTrue(main.recommendDialog.isShowing());
        assertTrue(main.recommendDialog.findViewById(R.id.lvStores) instanceof ListView);

        idleFor(5000);
        assertFalse(shown(config));
    }
}
