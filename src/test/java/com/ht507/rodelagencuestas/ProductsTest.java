/*
 * Checks the products question that follows the reason dialog. Si saves the answer and shows the
 * thanks. No saves the answer and opens a dialog, and the product comment typed there is saved
 * before the thanks show.
 */
package com.ht507.rodelagencuestas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.util.Map;

public class ProductsTest extends SurveyTestCase {

    @Test
    public void yesIsSavedAndTheThanksShow() throws Exception {
        MainActivity main = launchSignedIn(0);
        toProducts(main);
        click(main.mainDialog, R.id.btYes);

        // Store id 1 belongs to row 0, so the four copies are looked for under bystore/1.
        Map<?, ?> answer = onlyAnswer("productsnotfound", "1");
        assertEquals("Si", answer.get("answer"));
        assertEquals("¿Encontró todos los productos que buscaba?", answer.get("question"));
        assertFalse(main.mainDialog.isShowing());
        assertTrue(shown(main.findViewById(R.id.tvThanks)));
    }

    @Test
    public void noIsSavedAndTheMissingProductIsAskedFor() throws Exception {
        MainActivity main = launchSignedIn(0);
        toProducts(main);
        click(main.mainDialog, R.id.btNo);

        assertEquals("No", onlyAnswer("productsnotfound", "1").get("answer"));
        assertTrue(main.productNotFoundDialog.isShowing());
        assertEquals("¿Qué producto no encontró?", ((TextView) main.productNotFoundDialog.findViewById(R.id.tvTitle)).getText().toString());
        ((EditText) main.productNotFoundDialog.findViewById(R.id.editComment)).setText("Leche deslactosada");
        click(main.productNotFoundDialog, R.id.btSend);

        // The comment is saved under the item kind, with its own global key and copies.
        assertEquals("Leche deslactosada", onlyAnswer("item", "1").get("comment"));
        assertFalse(main.productNotFoundDialog.isShowing());
        assertTrue(shown(main.findViewById(R.id.tvThanks)));
    }

    static void toProducts(MainActivity main) {
        // Sending the reason dialog empty still moves on to the products question, as ReasonTest
        // shows.
        ReasonTest.toReason(main);
        click(main.reasonDialog, R.id.btSubmit);
    }
}
