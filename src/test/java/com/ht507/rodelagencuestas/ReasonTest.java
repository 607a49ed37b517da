/*
 * Checks the dialog that asks for the reason behind the recommendation. Sent empty, it writes
 * nothing but still moves on to the products question. Sent with text, it saves one reason with
 * question id 5.
 */
package com.ht507.rodelagencuestas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.util.Map;

public class ReasonTest extends SurveyTestCase {

    @Test
    public void aWrittenReasonIsSavedAndAnEmptyOneIsNotThenProductsAreAsked() throws Exception {
        MainActivity main = launchSignedIn(0);
        toReason(main);
        click(main.reasonDialog, R.id.btSubmit);

        // A null read means nothing at all was written under recomreason.
        assertNull(read("prod/surveys/data/recomreason"));
        assertTrue(main.mainDialog.isShowing());
        assertEquals("¿Encontró todos los productos que buscaba?", ((TextView) main.mainDialog.findViewById(R.id.tvQInicial)).getText().toString());

        // The second pass rates a face again, so the reason dialog opens anew.
        toReason(main);
        ((EditText) main.reasonDialog.findViewById(R.id.editRecomReason)).setText("Buena atención");
        click(main.reasonDialog, R.id.btSubmit);

        Map<?, ?> reason = onlyAnswer("recomreason", "1");
        assertEquals("Buena atención", reason.get("reason"));
        assertEquals("5", reason.get("questId"));
        assertEquals("¿Por qué nos dio esa calificación?", reason.get("question"));
        assertTrue(main.mainDialog.isShowing());
    }

    /** Rates a face and sends no recommendation: the reason dialog shows. */
    static void toReason(MainActivity main) {
        tap(main.findViewById(R.id.iv01));
        // Submitting with no rating chosen saves nothing and goes on to the reason dialog.
        click(main.recommendDialog, R.id.btSubmit);
    }
}
