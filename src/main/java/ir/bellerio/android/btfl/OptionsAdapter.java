package ir.bellerio.android.btfl;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** The dropdown's adapter: one row per option, holding android.R.id.text1. */
public class OptionsAdapter extends ArrayAdapter<Option> {

    public OptionsAdapter(Context context, List<Option> options) {
        super(context, android.R.layout.simple_spinner_item, options);
    }
}
