/*
 * Checks the follow-up questions that the worst face opens and how QuestAdapter reuses rows. The
 * first test answers the area question and checks two things: the tapped button turns green and
 * disabled, and the reason is saved under the face answer's key with four copies. It then pages on
 * to the recommendation. The second test checks that an answer stays with its question while row
 * views are reused.
 */
package com.ht507.rodelagencuestas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ht507.rodelagencuestas.adapters.QuestAdapter;
import com.ht507.rodelagencuestas.classes.QuestClass;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Map;

public class ExtendedOpinionTest extends SurveyTestCase {

    @Test
    public void bothPagesOfQuestionsSaveTheTappedAnswersThenTheRecommendationFollows() throws Exception {
        MainActivity main = launchSignedIn(0);
        tap(main.findViewById(R.id.iv05));
        // The face answer's key is needed because reasons are stored beneath it, under
        // reasons/global.
        String faceKey = onlyKey("prod/surveys/data/faces/global");

        View row = firstRow(main);
        assertEquals("¿En qué área?", ((TextView) row.findViewById(R.id.tvQuest)).getText().toString());
        // The area question has three answers, so bt3 shows and bt4 stays hidden.
        assertTrue(shown(row.findViewById(R.id.bt3)));
        assertFalse(shown(row.findViewById(R.id.bt4)));
        Button pasillos = row.findViewById(R.id.bt2);
        tap(pasillos);

        assertFalse(pasillos.isEnabled());
        assertEquals(R.drawable.green_bt_normal, shadowOf(pasillos.getBackground()).getCreatedFromResId());
        String key = onlyKey("prod/surveys/data/reasons/global/" + faceKey);
        Map<?, ?> reason = (Map<?, ?>) read("prod/surveys/data/reasons/global/" + faceKey + "/" + key);
        assertEquals("Pasillos", reason.get("reason"));
        assertEquals("1", reason.get("questId"));
        assertEquals("¿En qué área?", reason.get("question"));
        assertEquals("1", reason.get("storeId"));
        for (String copy : copies("reasons", "1")) {
            assertEquals(reason, read(copy + key));
        }

        // btFin moves to the second page of questions; on the last page it closes the dialog and
        // opens the recommendation.
        click(main.mainDialog, R.id.btFin);
        row = firstRow(main);
        assertEquals("¿Qué aspecto?", ((TextView) row.findViewById(R.id.tvQuest)).getText().toString());
        assertTrue(shown(row.findViewById(R.id.bt4)));

        click(main.mainDialog, R.id.btFin);
        assertFalse(main.mainDialog.isShowing());
        assertTrue(main.recommendDialog.isShowing());
    }

    @Test
    public void anAnsweredRowIsNotHandedToAnotherQuestion() throws Exception {
        MainActivity main = launch();
        ArrayList<QuestClass> questions = new ArrayList<>();
        for (String quest : new String[]{"¿En qué área?", "¿Qué aspecto?", "¿Qué más?"}) {
            questions.add(new QuestClass("1", quest, "2", "Cajas", "Pasillos", null, null, null, null, null, null, null, null, null, null));
        }
        ListView list = new ListView(main);
        list.setAdapter(new QuestAdapter(main, R.layout.questions, questions));
        // With a height of 10 pixels only about one row fits, so scrolling makes the list reuse
        // row views.
        list.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 10);
        tap(scrollTo(list, 0).findViewById(R.id.bt2));

        // By the time row 2 comes first, row views have been reused, so these checks show that the
        // disabled state followed the answered question rather than the view.
        View row = scrollTo(list, 2);
        assertEquals("¿Qué más?", ((TextView) row.findViewById(R.id.tvQuest)).getText().toString());
        assertTrue(row.findViewById(R.id.bt2).isEnabled());
        assertFalse(scrollTo(list, 0).findViewById(R.id.bt2).isEnabled());
    }

    /** Scrolls the list in small steps, as a finger does, until the row is the first one shown. */
    static View scrollTo(ListView list, int position) {
        // The loop scrolls 5 pixels at a time toward the target. The 1000-step cap ends the loop
        // if the position is never reached, and in that case whatever row is first gets returned.
        for (int i = 0; i < 1000 && list.getFirstVisiblePosition() != position; i++) {
            list.scrollListBy(list.getFirstVisiblePosition() < position ? 5 : -5);
        }
        return list.getChildAt(0);
    }

    static View firstRow(MainActivity main) {
        ListView questions = main.mainDialog.findViewById(R.id.lvQuest);
        return questions.getAdapter().getView(0, null, questions);
    }
}
