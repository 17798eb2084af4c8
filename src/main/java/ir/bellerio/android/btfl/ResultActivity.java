/*
 * Scores a unit by walking its questions 0 to 3. For each entry it loads the accepted answer
 * texts, checks whether the stored answer's text is among them, and adds up per-question and total
 * counts. The summary text is both shown and handed to the share chooser.
 */
package ir.bellerio.android.btfl;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A unit's result from its stored answers: how many entries of each question are answered right,
 * and the total. An answer is right when its text is among the entry's accepted answers.
 */
public class ResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        // Requires a "unit" extra; getExtras() is null when the intent carries none.
        String unitNumber = getIntent().getExtras().getString("unit");
        setTitle("Unit " + unitNumber);

        DatabaseAccess databaseAccess = new DatabaseAccess(getApplicationContext());
        databaseAccess.open();

        StringBuilder perQuestion = new StringBuilder();
        int right = 0;
        int entries = 0;
        // Question numbers are fixed at 0 to 3; a number the unit lacks gives an empty cursor and
        // a "0 of 0" line.
        for (int questionNumber = 0; questionNumber <= 3; questionNumber++) {
            int questionRight = 0;
            Cursor cursor = databaseAccess.getQuestions(unitNumber, String.valueOf(questionNumber));
            while (cursor.moveToNext()) {
                List<String> answers = new ArrayList<>();
                // One query per entry, closed before the next entry, since an entry may accept
                // more than one text.
                Cursor cursorAnswer = databaseAccess.getCorrectAnswer(cursor.getString(0));
                while (cursorAnswer.moveToNext()) {
                    answers.add(cursorAnswer.getString(0));
                }
                cursorAnswer.close();
                // Column 5 is the stored option's text, null for an entry never answered.
                if (answers.contains(cursor.getString(5))) {
                    questionRight++;
                }
            }
            perQuestion.append("\nQuestion ").append(questionNumber).append(": ")
                    .append(questionRight).append(" of ").append(cursor.getCount());
            right += questionRight;
            // Unanswered entries still count toward the total, so the total is every entry of
            // questions 0 to 3.
            entries += cursor.getCount();
            cursor.close();
        }

        // With 3 right across 8 entries in unit 1 this reads "Unit 1: 3 of 8 right" followed by
        // one "\nQuestion n: r of c" line per question.
        final String result = "Unit " + unitNumber + ": " + right + " of " + entries + " right" + perQuestion;
        ((TextView) findViewById(R.id.tvResult)).setText(result);

        // result is final so the click listener shares exactly the text shown.
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, result);
                startActivity(Intent.createChooser(share, "Share"));
            }
        });
    }
}
