/*
 * Lists the units stored in the shared database and starts QuestionActivity for the tapped one.
 * The unit strings come from one query and are kept in the same order as the visible titles, so a
 * row's position picks its unit. At tap time, the unit's question 3 is read again to decide
 * whether the share flag goes into the extras.
 */
package ir.bellerio.android.btfl;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: one row "Unit N" per unit that the database holds. A tap opens that unit's
 * questions, with its share button shown at once when its question 3 is already checked.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // open() reuses the shared database when it was already opened for this application
        // context.
        final DatabaseAccess databaseAccess = new DatabaseAccess(getApplicationContext());
        databaseAccess.open();

        // Both lists are filled in the same loop, so position n in titles and units refer to the
        // same unit.
        final List<String> units = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        Cursor cursor = databaseAccess.getUnits();
        while (cursor.moveToNext()) {
            units.add(cursor.getString(0));
            titles.add("Unit " + cursor.getString(0));
        }
        cursor.close();

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                b.putString("unit", units.get(position));
                // Only the first row (lowest ID) of question 3 is looked at; column 4 is its
                // stored option ID, null while unanswered.
                Cursor lastQuestion = databaseAccess.getQuestions(units.get(position), "3");
                // moveToNext is false when the unit has no question 3, so no flag is added and the
                // button waits for a check.
                if (lastQuestion.moveToNext() && lastQuestion.getString(4) != null) {
                    b.putBoolean("isShareEnabled", true);
                }
                lastQuestion.close();
                Intent intent = new Intent(MainActivity.this, QuestionActivity.class);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        // The list is the whole content view, with no layout file around it.
        setContentView(listView);
    }
}
