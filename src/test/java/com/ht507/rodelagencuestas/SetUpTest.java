/*
 * Checks the main screen once a store is picked. The waiting text is gone, the faces show with
 * their question and five labels, and the two follow-up lists hold one question each.
 */
package com.ht507.rodelagencuestas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class SetUpTest extends SurveyTestCase {

    @Test
    public void facesShowWithTheirNamesAndTheQuestionsAreLoaded() throws Exception {
        MainActivity main = launchSignedIn(0);

        assertFalse(shown(main.findViewById(R.id.tvWait)));
        assertTrue(shown(main.findViewById(R.id.iv01)));
        assertEquals("¿Cómo fue su visita hoy?", text(main, R.id.tvTitle1));
        assertEquals("Excelente", text(main, R.id.tvCara1));
        assertEquals("Bueno", text(main, R.id.tvCara2));
        assertEquals("Regular", text(main, R.id.tvCara3));
        assertEquals("Malo", text(main, R.id.tvCara4));
        assertEquals("Muy malo", text(main, R.id.tvCara5));

        assertEquals(1, main.aQuest1.size());
        assertEquals("¿En qué área?", main.aQuest1.get(0).getQuest());
        // getAnswers returns the answer count as text, 3, which matches the three buttons shown
        // for this question.
        assertEquals("3", main.aQuest1.get(0).getAnswers());
        assertEquals("Bodega", main.aQuest1.get(0).getSbt3());
        // The second list's question carries a fourth answer, Rapidez.
        assertEquals(1, main.aQuest2.size());
        assertEquals("Rapidez", main.aQuest2.get(0).getSbt4());
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
