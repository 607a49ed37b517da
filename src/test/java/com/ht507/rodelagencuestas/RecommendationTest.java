/*
 * Checks the 1-to-10 recommendation. A chosen rating shows in the dialog and is saved on submit.
 * No rating saves nothing. A rating left unsent is saved when the thanks timer fires.
 */
package com.ht507.rodelagencuestas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import java.util.Map;

public class RecommendationTest extends SurveyTestCase {

    @Test
    public void theChosenRatingIsSavedOnSubmitThenTheReasonIsAsked() throws Exception {
        MainActivity main = launchSignedIn(0);
        tap(main.findViewById(R.id.iv01));
        click(main.recommendDialog, R.id.bt7);
        assertEquals("7", ((TextView) main.recommendDialog.findViewById(R.id.tvRaiting)).getText().toString());
        click(main.recommendDialog, R.id.btSubmit);

        Map<?, ?> recommend = onlyAnswer("recommends", "1");
        assertEquals(7L, recommend.get("rating"));
        // Question id 4, against 5 for the reason that follows.
        assertEquals("4", recommend.get("questId"));
        assertEquals("Del 1 al 10, ¿qué tan probable es que nos recomiende?", recommend.get("question"));
        assertTrue(main.reasonDialog.isShowing());
    }

    @Test
    public void noRatingSavesNothingAndAnUnsentRatingIsSavedByTheThanksTimer() throws Exception {
        MainActivity main = launchSignedIn(0);
        tap(main.findViewById(R.id.iv01));
        click(main.recommendDialog, R.id.btSubmit);

        assertNull(read("prod/surveys/data/recommends"));
        assertTrue(main.reasonDialog.isShowing());

        // A second face opens the recommendation again; only bt9 is pressed, with no submit.
        tap(main.findViewById(R.id.iv02));
        click(main.recommendDialog, R.id.bt9);
        // 15 s is the thanks delay seen in IdleCycleTest; by then 9 must be stored as the only
        // recommendation.
        idleFor(15000);

        assertTrue(shown(main.findViewById(R.id.tvThanks)));
        assertEquals(9L, onlyAnswer("recommends", "1").get("rating"));
    }
}
