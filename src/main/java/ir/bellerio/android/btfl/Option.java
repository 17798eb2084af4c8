package ir.bellerio.android.btfl;

/** One choice of an entry's dropdown, shown by its text. */
public class Option {

    public String ID;
    public String Text;

    public Option(String id, String text) {
        ID = id;
        Text = text;
    }

    @Override
    public String toString() {
        return Text;
    }
}
