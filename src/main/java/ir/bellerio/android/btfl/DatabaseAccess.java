package ir.bellerio.android.btfl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.Scanner;

/**
 * The course's entries, their options and the stored answers, in one SQLite database that every
 * instance uses once any of them has opened it. On first open it is made from assets/btfl.sql.
 */
public class DatabaseAccess {

    private static SQLiteDatabase database;
    private static Context openedFor; // the application it was opened for
    private final Context context;

    public DatabaseAccess(Context context) {
        this.context = context.getApplicationContext();
    }

    public void open() {
        if (database != null && openedFor == context) {
            return;
        }
        database = new SQLiteOpenHelper(context, "btfl.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                try {
                    Scanner sql = new Scanner(context.getAssets().open("btfl.sql"), "UTF-8").useDelimiter(";\\s*\n");
                    while (sql.hasNext()) {
                        db.execSQL(sql.next());
                    }
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        openedFor = context;
    }

    public Cursor getUnits() {
        return database.rawQuery("SELECT DISTINCT Unit FROM Questions ORDER BY Unit", null);
    }

    /** 0 ID, 1 Unit, 2 QuestionNumber, 3 Description, 4 StudentAnswer (an option's ID), 5 its text. */
    public Cursor getQuestions(String unit, String questionNumber) {
        return database.rawQuery("SELECT Questions.ID, Unit, QuestionNumber, Description, StudentAnswer, Text"
                + " FROM Questions LEFT JOIN Options ON Options.ID = StudentAnswer"
                + " WHERE Unit = ? AND QuestionNumber = ? ORDER BY Questions.ID", new String[]{unit, questionNumber});
    }

    public Cursor getOptions(String questionId) {
        return database.rawQuery("SELECT ID, Text FROM Options WHERE QuestionID = ? ORDER BY ID", new String[]{questionId});
    }

    /** One row: the text of the stored answer, null when none is stored. */
    public Cursor getStudentAnswer(String questionId) {
        return database.rawQuery("SELECT Text FROM Questions LEFT JOIN Options ON Options.ID = StudentAnswer"
                + " WHERE Questions.ID = ?", new String[]{questionId});
    }

    /** One row per accepted answer's text. */
    public Cursor getCorrectAnswer(String questionId) {
        return database.rawQuery("SELECT Text FROM Options WHERE QuestionID = ? AND IsCorrect = 1", new String[]{questionId});
    }

    public void updateStudentAnswer(String questionId, String optionId) {
        database.execSQL("UPDATE Questions SET StudentAnswer = ? WHERE ID = ?", new Object[]{optionId, questionId});
    }
}
