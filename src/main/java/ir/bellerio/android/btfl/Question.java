package ir.bellerio.android.btfl;

import java.util.ArrayList;
import java.util.List;

/** One entry of a question: a row with its description and the options of its dropdown. */
public class Question {

    public String ID;
    public String Desc;
    public List<Option> Options = new ArrayList<>();

    public Question(String id, String desc) {
        ID = id;
        Desc = desc;
    }

    /** An entry already answered: the row shows its stored answer instead of a dropdown. */
    public Question(String id, String desc, String studentAnswerText, String studentAnswer) {
        this(id, desc);
    }
}
