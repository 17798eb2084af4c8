/*
 * Stores four answers for unit 1 directly in the database, opens its result, and checks both the
 * shown text and the text sent through the share chooser.
 */
package ir.bellerio.android.btfl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Test
    public void countsTheRightAnswersAndSharesThem() {
        DatabaseAccess databaseAccess = new DatabaseAccess(RuntimeEnvironment.getApplication());
        databaseAccess.open();
        // Option 2 for entry 100 is right, 4 for 101 wrong, 7 for 110 right, 23 for 131 right:
        // questions 0, 1 and 3 score one each, question 2 none, so 3 of 8 across two entries per
        // question.
        databaseAccess.updateStudentAnswer("100", "2"); // airport: right
        databaseAccess.updateStudentAnswer("101", "4"); // a menu: wrong
        databaseAccess.updateStudentAnswer("110", "7"); // Paris: right
        databaseAccess.updateStudentAnswer("131", "23"); // a coffee: right

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("unit", "1");
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        String result = "Unit 1: 3 of 8 right\nQuestion 0: 1 of 2\nQuestion 1: 1 of 2\nQuestion 2: 0 of 2\nQuestion 3: 1 of 2";
        assertEquals(result, ((TextView) activity.findViewById(R.id.tvResult)).getText().toString());

        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(result, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
