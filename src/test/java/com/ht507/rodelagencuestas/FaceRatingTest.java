/*
 * Checks the row of faces. A middle face saves its answer with the store picked at sign-in and
 * goes straight to the recommendation. The fifth face saves value 1 and opens the follow-up
 * questions instead.
 */
package com.ht507.rodelagencuestas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Map;

public class FaceRatingTest extends SurveyTestCase {

    @Test
    public void aGoodFaceIsSavedWithTheChosenStoreAndAsksForTheRecommendation() throws Exception {
        // Row 1 of the store list is Tienda Norte with id 2, and the saved answer must carry that
        // store.
        MainActivity main = launchSignedIn(1);
        tap(main.findViewById(R.id.iv02));

        Map<?, ?> answer = onlyAnswer("faces", "2");
        assertEquals("Bueno", answer.get("answer"));
        assertEquals(4L, answer.get("answerValue"));
        assertEquals("1", answer.get("questId"));
        assertEquals("2", answer.get("storeId"));
        assertEquals("Tienda Norte", answer.get("storeName"));
        assertEquals(DEVICE, answer.get("tabletId"));
        assertTrue(main.recommendDialog.isShowing());
        assertFalse(main.mainDialog.isShowing());
    }

    @Test
    public void theWorstFaceOpensTheExtendedOpinion() throws Exception {
        MainActivity main = launchSignedIn(0);
        tap(main.findViewById(R.id.iv05));

        // The fifth face saves value 1, against 4 for Bueno above.
        assertEquals(1L, onlyAnswer("faces", "1").get("answerValue"));
        assertTrue(main.mainDialog.isShowing());
        assertTrue(main.mainDialog.findViewById(R.id.lvQuest) != null);
        assertFalse(main.recommendDialog.isShowing());
    }
}
