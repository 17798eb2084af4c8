/*
 * Walks each screen's view tree depth-first from the window's decor view and prints one line per
 * visible leaf, indented by depth. The launcher is printed first, then the unit it starts once row
 * 0 is tapped.
 */
package ir.bellerio.android.btfl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command. Starts the app in Robolectric from its launcher, taps
 * the first unit as a user does, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(launcher);
        shadowOf(MainActivityTest.units(launcher)).performItemClick(0);
        print(Robolectric.buildActivity(QuestionActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get());
    }

    static void print(Activity activity) {
        System.out.println("==== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Adapter views are ViewGroups too, so they are tested first and print their adapter
        // items, via toString (an Option prints its text), instead of child views.
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            System.out.println(indent + view.getClass().getSimpleName() + ":");
            for (int i = 0; i < adapter.getCount(); i++) {
                System.out.println(indent + "  - " + adapter.getItem(i));
            }
        } else if (view instanceof SeekBar) {
            System.out.println(indent + "[SeekBar " + ((SeekBar) view).getProgress() + " of " + ((SeekBar) view).getMax() + "]");
        } else if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int picture = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println(indent + "[" + view.getClass().getSimpleName() + " "
                    + view.getResources().getResourceEntryName(picture) + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
