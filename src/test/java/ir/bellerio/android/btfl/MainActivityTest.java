/*
 * Drives the launcher as a user would: read its list, tap a row, and take the intent it starts.
 * That intent can then build a QuestionActivity. openUnit is reused by the other test classes to
 * open a unit.
 */
package ir.bellerio.android.btfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static ListView units(MainActivity launcher) {
        // The list is the content view's only child, since MainActivity sets it as the whole
        // content view.
        return (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the launcher's row of a unit, as a user does, and returns what it starts. */
    static Intent tapUnit(int row) {
        // A fresh launcher each time, so the tap reads the database as it is at that moment.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(units(launcher)).performItemClick(row);
        return shadowOf(launcher).getNextStartedActivity();
    }

    static ActivityController<QuestionActivity> openUnit(int row) {
        return Robolectric.buildActivity(QuestionActivity.class, tapUnit(row)).setup();
    }

    @Test
    public void listsTheUnitsAndOpensTheTappedOne() {
        ListView list = units(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The database holds two units; row 1 is unit "2".
        assertEquals(2, list.getCount());
        assertEquals("Unit 2", list.getItemAtPosition(1));

        Intent intent = tapUnit(1);
        assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("unit"));
        // Unit 2's question 3 starts unanswered, so the flag is absent.
        assertFalse(intent.hasExtra("isShareEnabled"));
        assertEquals("Unit 2", Robolectric.buildActivity(QuestionActivity.class, intent).setup().get().getTitle());
    }

    @Test
    public void aFinishedUnitShowsItsShareButtonAtOnceWhichOpensTheResult() {
        // The activity is only built, never created; its application context is the same one the
        // launcher later opens the database for.
        DatabaseAccess databaseAccess = new DatabaseAccess(Robolectric.buildActivity(MainActivity.class).get());
        databaseAccess.open();
        // Stored answers for entries 230 and 231 make unit 2's question 3 count as checked at the
        // next tap.
        databaseAccess.updateStudentAnswer("230", "43");
        databaseAccess.updateStudentAnswer("231", "47");

        Intent intent = tapUnit(1);
        assertTrue(intent.hasExtra("isShareEnabled"));
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        // The share button is placed in the frame layout as soon as the activity is set up.
        assertEquals(activity.frmLayout, activity.btnShareResult.getParent());

        activity.btnShareResult.performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("2", result.getStringExtra("unit"));
    }
}
