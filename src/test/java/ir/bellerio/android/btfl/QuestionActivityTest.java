/*
 * Exercises a question screen through its views: choosing dropdown positions, submitting or
 * checking through the menu, and reading back the answer rows, their colours, and the stored
 * answers. Entry view IDs such as 100, 101, 110 and 120 are the entries' database IDs, used as
 * spinner IDs. The helpers assume question 0's layout, where the entry rows begin after three
 * leading views.
 */
package ir.bellerio.android.btfl;

import static ir.bellerio.android.btfl.MainActivityTest.openUnit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    /**
     * entry is the spinner's view ID; position indexes its options, e.g. 1 is "airport" for entry
     * 100.
     */
    static void choose(QuestionActivity activity, int entry, int position) {
        ((Spinner) activity.findViewById(entry)).setSelection(position);
    }

    /** The answer row's text views of question 0's n-th entry (after the seek bar, text and picture). */
    static TextView answerView(QuestionActivity activity, int entry, int view) {
        // Children 0 to 2 are the seek bar, the text and the picture, so entry n is child 3 + n.
        // In its row, view 1 is the given answer and view 2 the correct answer.
        return (TextView) ((LinearLayout) activity.layout.getChildAt(3 + entry)).getChildAt(view);
    }

    static int background(TextView view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static String storedAnswer(Context context, String entry) {
        // No open() call: this relies on the shared database already opened by the activity under
        // test.
        Cursor cursor = new DatabaseAccess(context).getStudentAnswer(entry);
        cursor.moveToNext();
        return cursor.getString(0);
    }

    @Test
    public void openingAUnitShowsQuestionZeroWithDropdowns() {
        QuestionActivity activity = openUnit(0).get();
        assertEquals("Unit 1", activity.getTitle());
        assertEquals("Getting Ready ...", ((TextView) activity.layout.getChildAt(1)).getText());
        Spinner spinner = activity.findViewById(100);
        assertEquals(3, spinner.getCount());
        assertEquals("airport", spinner.getItemAtPosition(1).toString());
        assertEquals(3, ((Spinner) activity.findViewById(101)).getCount());
    }

    @Test
    public void submitStoresMarksAndCountsAMistakeThenSaysAlreadyChecked() {
        QuestionActivity activity = openUnit(0).get();
        // Position 0 is "station", a wrong answer.
        choose(activity, 100, 0); // "station": wrong
        choose(activity, 101, 2); // "a ticket": one of two accepted answers
        activity.btnSubmit.performClick();

        assertEquals("station", storedAnswer(activity, "100"));
        assertEquals("Just 1 mistake", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // After a check the spinner is replaced by text, so its ID is gone.
        assertNull(activity.findViewById(100));
        assertEquals(Color.RED, background(answerView(activity, 0, 1)));
        // The accepted texts are shown as a list, here with one item.
        assertEquals("Correct Answer: [airport]", answerView(activity, 0, 2).getText().toString());
        assertEquals("a ticket", answerView(activity, 1, 1).getText().toString());
        assertEquals(Color.GREEN, background(answerView(activity, 1, 1)));

        activity.btnSubmit.performClick();
        // The submit button's message ends with two dots, the menu's with one, so each assertion
        // shows which path ran.
        assertEquals("It is already checked..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuCheckStoresWithoutTheMistakesToast() {
        QuestionActivity activity = openUnit(0).get();
        choose(activity, 101, 1); // "a boarding pass": the other accepted answer
        shadowOf(activity).clickMenuItem(R.id.itemCheck);

        // Entry 100 keeps its default position 0, "station", so it is marked wrong, yet the menu
        // check shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(Color.RED, background(answerView(activity, 0, 1)));
        assertEquals(Color.GREEN, background(answerView(activity, 1, 1)));
        shadowOf(activity).clickMenuItem(R.id.itemCheck);
        assertEquals("It is already checked.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forwardOnlyOnceCheckedAndBackToTheBeginning() throws Exception {
        QuestionActivity activity = openUnit(0).get();
        for (int question = 1; question <= 3; question++) {
            // Cached tracks for questions 1 to 3 keep each move forward from starting a download.
            new File(activity.getFilesDir(), "u1q" + question + ".mp3").createNewFile();
        }
        AudioTest.playAnyTrack();

        shadowOf(activity).clickMenuItem(R.id.itemForward);
        assertEquals("Please check the question first.", ShadowToast.getTextOfLatestToast());
        activity.seekBar.setProgress(1);
        // Before a check, moving the seek bar is undone and it stays at 0.
        assertEquals(0, activity.seekBar.getProgress());
        assertTrue(activity.findViewById(100) instanceof Spinner);

        activity.btnSubmit.performClick();
        shadowOf(activity).clickMenuItem(R.id.itemForward);
        assertEquals(1, activity.seekBar.getProgress());
        assertTrue(activity.findViewById(110) instanceof Spinner);

        shadowOf(activity).clickMenuItem(R.id.itemCheck);
        // Jumping from question 1 to 3 leaves question 2 unanswered; going back shows its spinner
        // 120.
        activity.seekBar.setProgress(3); // a drag past question 2, which stays open to answer
        shadowOf(activity).clickMenuItem(R.id.itemCheck);
        shadowOf(activity).clickMenuItem(R.id.itemBack);
        assertTrue(activity.findViewById(120) instanceof Spinner);

        // From question 2, two steps reach question 0 and the third has nowhere to go, so it
        // toasts "Beginning.".
        for (int step = 0; step < 3; step++) {
            shadowOf(activity).clickMenuItem(R.id.itemBack);
        }
        assertEquals("Beginning.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.seekBar.getProgress());
        // Question 0 is already checked, so it shows its stored answers instead of a spinner.
        assertNull(activity.findViewById(100));
    }

    @Test
    public void storedAnswersShowWhenTheUnitIsOpenedAgain() {
        // Checking with default choices stores "station" for entry 100.
        shadowOf(openUnit(0).get()).clickMenuItem(R.id.itemCheck);
        QuestionActivity again = openUnit(0).get();
        assertNull(again.findViewById(100));
        assertEquals("station", answerView(again, 0, 1).getText().toString());
    }
}
