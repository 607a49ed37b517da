/*
 * Follows the timers after a face is tapped and nothing else happens. The thanks show at 15 s, the
 * promo dialog 5 s later, and the faces come back after 10 s more. Each question list still holds
 * one entry at the end.
 */
package com.ht507.rodelagencuestas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdleCycleTest extends SurveyTestCase {

    @Test
    public void thanksThenTheAdvertThenTheFacesAgain() throws Exception {
        MainActivity main = launchSignedIn(0);
        tap(main.findViewById(R.id.iv01));

        // 14 s is not enough yet; the thanks must appear within the following second.
        idleFor(14000);
        assertFalse(shown(main.findViewById(R.id.tvThanks)));
        idleFor(1000);
        assertTrue(shown(main.findViewById(R.id.tvThanks)));
        assertFalse(main.recommendDialog.isShowing());
        assertFalse(shown(main.findViewById(R.id.iv01)));

        idleFor(5000);
        assertTrue(main.passDialog.isShowing());
        assertTrue(main.passDialog.findViewById(R.id.promo) != null);

        idleFor(10000);
        assertFalse(main.passDialog.isShowing());
        assertFalse(shown(main.findViewById(R.id.tvThanks)));
        assertTrue(shown(main.findViewById(R.id.iv01)));
        assertEquals(1, main.aQuest1.size());
        assertEquals(1, main.aQuest2.size());
    }
}
