/*
 * Runs a quiz over the questions of one unit, where the top seek bar picks the position and
 * position 0 is an intro page with the unit picture. Each other position loads its audio, from a
 * local file or through downloadFile, into the static rawmediaPlayer, then draws one row per
 * database question: a spinner of options while unanswered, or the stored answer next to the
 * correct ones once answered. Checking writes the spinner choices through checkAnswers and then
 * calls renderNewQuestion again for the same position. That second pass finds the stored answers,
 * sets IsChecked and counts mistakeNumber. Forward moves, from the bar or the menu, are refused
 * until IsChecked is true, and Progress holds the last rendered position so the bar listener can
 * tell forward from back.
 */
package ir.bellerio.android.btfl;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QuestionActivity extends AppCompatActivity  implements Animation.AnimationListener {

    SeekBar seekBar;
    LinearLayout layout;
    Animation animFadein;
    Animation animFadeout;
    Animation animFadeOut_Disappear;
    boolean isRotate=false;
    /**
     * Comes from the "unit" extra. It builds the question and audio names, for example unit "3"
     * and question "2" give "u3q2", and it is parsed to pick the unit picture.
     */
    String UnitNumber;
    /**
     * Becomes true during a render as soon as a row has a stored answer. The seek bar listener
     * clears it before each new position, and the submit button, the menu check and the forward
     * moves all read it.
     */
    boolean IsChecked=false;
    /**
     * Records whether the submit button was last faded in, so scrolling away from the end fades it
     * out once instead of on every scroll event.
     */
    Boolean isLastStateShownbtnSubmit=false;

    /**
     * Refers to the layout's download-again button. It is looked up only when a position other
     * than 0 is rendered, so it stays null until then.
     */
    public FloatingActionButton fabDownloadAgain;
    /**
     * Static so the static download helper and the listeners built in renderNewQuestion all work
     * on the same player. It is released and set to null whenever a new download starts.
     */
    public static MediaPlayer rawmediaPlayer;
    FloatingActionButton btnPlayPause;
    /**
     * Holds the spinners of the current render only, each with its question ID as view id.
     * checkAnswers reads the chosen options from it.
     */
    ArrayList<Spinner> questionsToEvaluate;
    /**
     * Set by the mere presence of the "isShareEnabled" extra, or once all four positions have been
     * visited. When true, the share button is shown in place of the submit button.
     */
    Boolean isShareEnabled=false;
    /**
     * The seek bar position that was last rendered. It is compared with each new progress value to
     * decide between a forward move, a backward move or no action.
     */
    int Progress;


    /**
     * Counts rows rendered in the checked state whose stored answer is not among the correct ones.
     * The submit handler zeroes it, re-renders, and then reads it to choose the feedback.
     */
    static int mistakeNumber;
    FrameLayout frmLayout;
    FloatingActionButton btnShareResult;
    FloatingActionButton btnSubmit;

    /**
     * Starts fetching "<urlToDownload resource><filename>.mp3" with a progress dialog, passing the
     * seek bar and the download-again button on to DownloadTask.
     */
    public static void downloadFile(final Context context, final String filename,final SeekBar seekBar,final FloatingActionButton fabDownloadAgain) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Downloading...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);


        // Frees the old player before dropping the reference, so that its native resources do not
        // stay held while the download runs.
        if (QuestionActivity.rawmediaPlayer != null) {
            QuestionActivity.rawmediaPlayer.release();
        }
        QuestionActivity.rawmediaPlayer =null;

        // The player handed to the task here is always null, because the shared field was cleared
        // just above.
        final DownloadTask downloadTask = new DownloadTask(context,progressDialog,rawmediaPlayer,filename,seekBar,fabDownloadAgain);
        downloadTask.execute(context.getString(R.string.urlToDownload) + filename + ".mp3");


        // The dialog was made cancelable, so dismissing it with back runs this listener, which
        // stops the running task.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                downloadTask.cancel(true); //cancel the task

            }
        });

    }

    /**
     * Pauses the audio when the activity leaves the foreground and resets the icon to play, so the
     * button matches the paused player on return.
     */
    @Override
    protected void onPause() {

        super.onPause();
        if (QuestionActivity.rawmediaPlayer != null) {
            QuestionActivity.rawmediaPlayer.pause();
            if (btnPlayPause != null) {
                AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
                btnPlayPause.setImageDrawable(ContextCompat.getDrawable(QuestionActivity.this, R.drawable.ic_play_arrow_black_24dp));
            }
        }
    }

    /**
     * Opens ResultActivity and passes the current unit under the "unit" key.
     */
    private void showResult() {
        Bundle b=new Bundle();
        b.putString("unit",UnitNumber);
        Intent intent = new Intent(QuestionActivity.this, ResultActivity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Rebuilds the content for one position. It sets up audio and the intro view, creates a row
     * per database question, and then shows either the submit button or the share button. Callers
     * must set IsChecked first, since this method only ever sets it to true.
     */
    private void renderNewQuestion(final LinearLayout layout,final SeekBar seekBar,final String questionNumber) {

        // Opens a separate database helper for this render, which is used by every query below.
        DatabaseAccess databaseAccess = new DatabaseAccess(getApplicationContext());
        databaseAccess.open();

        // Removes every view but re-adds the navigation seek bar, so the bar stays first in the
        // container while all the rows are rebuilt.
        layout.removeAllViews();
        layout.addView(seekBar);

//******************QuestionID******************
        final String questionID = "u" + UnitNumber + "q" + questionNumber;


//********************Rendering Components*****************
        //Showing play button

        btnPlayPause = findViewById(R.id.fabPlayPause);

        // Resets the shared play button to its play icon and fades it out. Positions with audio
        // fade it back in below, and position 0 hides it.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        btnPlayPause.setImageDrawable(ContextCompat.getDrawable(QuestionActivity.this, R.drawable.ic_play_arrow_black_24dp));
        btnPlayPause.startAnimation(animFadeout);

        if (!questionNumber.equals("0")) {

            btnPlayPause.setVisibility(View.VISIBLE);
            btnPlayPause.startAnimation(animFadein);

            // A fresh audio scrubber is made on each render. Its max is set to the player's
            // duration in milliseconds, so progress values can go straight to seekTo.
            final SeekBar seekBarPlayer = new SeekBar(this);

//********************DOWNLOAD FILE*********************
            final String filename = "u" + UnitNumber + "q" + questionNumber;

            // The download-again button stays hidden until the menu's download item shows it.
            // Clicking it frees the current player and fetches the same file into the new
            // scrubber.
            fabDownloadAgain = findViewById(R.id.fabDownloadAgain);
            fabDownloadAgain.setVisibility(View.GONE);
            fabDownloadAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (QuestionActivity.rawmediaPlayer != null) {
                        QuestionActivity.rawmediaPlayer.release();
                    }
                    QuestionActivity.rawmediaPlayer =null;
                    QuestionActivity.downloadFile(QuestionActivity.this,filename,seekBarPlayer,fabDownloadAgain);
                }
            });
            // Audio is cached in the app's files directory under the question name, for example
            // "u3q2.mp3". If the file exists it is played from there, and otherwise it is
            // downloaded.
            String Filepath = getFilesDir() + "/" + filename + ".mp3";
            File file = new File(Filepath);
            if (file.exists()) {
                if (QuestionActivity.rawmediaPlayer != null) {
                    QuestionActivity.rawmediaPlayer.release();
                }
                QuestionActivity.rawmediaPlayer = MediaPlayer.create(QuestionActivity.this, Uri.parse(Filepath));
                seekBarPlayer.setMax(rawmediaPlayer.getDuration());
            } else {
                QuestionActivity.downloadFile(this,filename,seekBarPlayer,fabDownloadAgain);
            }

            // Resets the icon to play and rewinds to 0 when playback ends, so the next press
            // starts from the beginning. The work is posted with runOnUiThread because it touches
            // views.
            MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (btnPlayPause != null) {
                                btnPlayPause.setImageDrawable(ContextCompat.getDrawable(QuestionActivity.this, R.drawable.ic_play_arrow_black_24dp));
                            }
                            if (QuestionActivity.rawmediaPlayer != null) {
                                QuestionActivity.rawmediaPlayer.seekTo(0);
                            }
                        }

                    });
                }
            };

            // The listener is attached only if a player exists at this moment. When a download was
            // just started, downloadFile has cleared the shared field.
            if (QuestionActivity.rawmediaPlayer != null) {
                QuestionActivity.rawmediaPlayer.setOnCompletionListener(onCompletionListener);
            }

//********************Listeners*********************
            LinearLayout.LayoutParams params;

            final LinearLayout layoutSeekBar = new LinearLayout(this);
            layoutSeekBar.setGravity(Gravity.LEFT);
            layoutSeekBar.setOrientation(LinearLayout.HORIZONTAL);

//********************Seek Bar Player *********************

            //Setting seekbar default params
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Adds 160 px on each side and 30 px on top, in raw pixels, so the scrubber sits clear
            // of the screen edges.
            seekBarPlayer.setPadding(160, 30, 160, 0);
            seekBarPlayer.setLayoutParams(params);


            seekBarPlayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                boolean isUsertouching = false;

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Seeks the player only on user drags. Progress set from code reports fromUser as
                // false, so updates driven by playback do not seek back into the player.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && QuestionActivity.rawmediaPlayer != null) {
                        QuestionActivity.rawmediaPlayer.seekTo(progress);
                    }
                }
            });

            // UpdateProgress receives the player reference as it is right now, together with the
            // scrubber and the play button.
            UpdateProgress updateProgress = new UpdateProgress(seekBarPlayer, QuestionActivity.rawmediaPlayer, btnPlayPause, this);

//********************Play Button *********************
            btnPlayPause.setMinimumWidth(50);
            btnPlayPause.setMinimumHeight(50);
            // The play button's listener also gets the file path and the file name alongside the
            // player, so it can act on the same audio file as this render.
            btnPlayPause.setOnClickListener(new btnMediaListener(QuestionActivity.rawmediaPlayer, updateProgress, Filepath, this, seekBarPlayer, filename));


//********************Adding components to layout *********************
            layoutSeekBar.addView(seekBarPlayer);
            LinearLayout.LayoutParams ParamsSeekBar = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutSeekBar.setLayoutParams(ParamsSeekBar);

            layout.addView(layoutSeekBar);
        } else {

//********************Rendering the Components for Questions Zero*****************

            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            btnPlayPause.setImageDrawable(ContextCompat.getDrawable(QuestionActivity.this, R.drawable.ic_share_volumeoff));
            btnPlayPause.setVisibility(View.GONE);
            ImageView imgUnit = new ImageView(this);
            // Indexed by unit number minus one, so unit 1 picks u1 and unit 24 picks u24.
            int[] drawableArray = new int[]{R.drawable.u1,R.drawable.u2,R.drawable.u3,R.drawable.u4,R.drawable.u5,R.drawable.u6,R.drawable.u7,R.drawable.u8,R.drawable.u9,R.drawable.u10,
                    R.drawable.u11,R.drawable.u12,R.drawable.u13,R.drawable.u14,R.drawable.u15,R.drawable.u16,R.drawable.u17,R.drawable.u18,R.drawable.u19,R.drawable.u20,
                    R.drawable.u21,R.drawable.u22,R.drawable.u23,R.drawable.u24};
            // A non-numeric unit, or one outside 1 to 24 such as "25" (index 24), throws an
            // exception. That exception is swallowed, so the picture is simply left empty.
            try
            {
                int UnitInt=Integer.parseInt(UnitNumber);
                imgUnit.setImageResource(drawableArray[UnitInt-1]);
            }
            catch (Exception ex)
            {
            }
            // Fixed at 500 px high and cropped to fill the full width.
            imgUnit.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,500));
            imgUnit.setScaleType(ImageView.ScaleType.CENTER_CROP);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            final TextView tvGettingReady = new TextView(this);
            tvGettingReady.setLayoutParams(params);
            tvGettingReady.setText("Getting Ready ...");
            tvGettingReady.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34f);
            // setAnimation keeps a single animation per view, so the fade-out-disappear animation
            // set second is the one that stays attached.
            tvGettingReady.setAnimation(animFadein);
            tvGettingReady.setAnimation(animFadeOut_Disappear);

            layout.addView(tvGettingReady);
            layout.addView(imgUnit);


        }
//***************************************************************************************
        questionsToEvaluate = new ArrayList<>();


//**************Draw options from database**************
        final Cursor cursor = databaseAccess.getQuestions(UnitNumber, questionNumber);
        // Column 0 is used as the question ID and column 3 as the displayed text. A non-empty
        // column 4 selects the four-argument constructor, which also receives column 5.
        if (cursor != null) {
            if(cursor.getCount() > 0) {
                StringBuffer message = new StringBuffer();
                int colorToLayout = Color.WHITE;
                while (cursor.moveToNext()) {
                    Question newQuestion = null;

                    // A stored student answer means the question has already been checked
                    if (cursor.getString(4) != null && !cursor.getString(4).isEmpty()) {
                        // From this row on, IsChecked stays true for the rest of the loop, so any
                        // later rows in the same render also take the checked branch.
                        IsChecked = true;
                        newQuestion = new Question(cursor.getString(0), cursor.getString(3),cursor.getString(5), cursor.getString(4));
                    } else {
                        newQuestion = new Question(cursor.getString(0), cursor.getString(3));
                    }

                    LinearLayout row=new LinearLayout(this);
                    row.setGravity(Gravity.CENTER);
                    row.setOrientation(LinearLayout.VERTICAL);

                    // Alternates row colours: light green, white, light green, and so on.
                    if(colorToLayout==Color.WHITE) {
                        colorToLayout = Color.rgb(237,252,215);
                        row.setBackgroundColor(colorToLayout);
                    } else {
                        colorToLayout = Color.WHITE;
                        row.setBackgroundColor(colorToLayout);
                    }

                    TextView tvDesc = new TextView(this);
                    tvDesc.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tvDesc.setText(newQuestion.Desc);
                    tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);

                    row.addView(tvDesc);

                    // Unchecked rows get a spinner filled from the options query. Each option is
                    // built from its columns 0 and 1.
                    if (!IsChecked) {
                        try {
                            Cursor cursorOptions = databaseAccess.getOptions(newQuestion.ID);

                            if (cursorOptions != null) {
                                if (cursorOptions.getCount() > 0) {
                                    while (cursorOptions.moveToNext()) {
                                        Option newOption = new Option(cursorOptions.getString(0), cursorOptions.getString(1));
                                        newQuestion.Options.add(newOption);
                                    }

                                    Spinner spinner = new Spinner(this);
                                    // The view id carries the numeric question ID, which is how
                                    // checkAnswers finds out which question a spinner answers. A
                                    // non-numeric ID throws here, and the catch below drops the
                                    // spinner for that row.
                                    spinner.setId(Integer.parseInt(newQuestion.ID));
                                    questionsToEvaluate.add(spinner);


                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                    spinner.setLayoutParams(new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                    spinner.setGravity(Gravity.CENTER);
                                    row.addView(spinner);


                                    // Turns off single-line mode on each dropdown entry so that
                                    // long options wrap. The change is posted to the view, so it
                                    // runs after getDropDownView has returned the row.
                                    OptionsAdapter optionsAdapter = new OptionsAdapter(this, newQuestion.Options) {
                                        @Override
                                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                            final View view = super.getDropDownView(position, convertView, parent);

                                            view.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((TextView) view.findViewById(android.R.id.text1)).setSingleLine(false);
                                                }
                                            });

                                            return view;
                                        }

                                    };
                                    optionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinner.setAdapter(optionsAdapter);




                                }
                                else {
                                    // A question with no options gets no spinner. It shows a
                                    // toast, and its row keeps only the text.
                                    Toast toast = Toast.makeText(getApplicationContext(), "There is no question available.", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                                cursorOptions.close();
                            }
                            else {
                                Toast toast = Toast.makeText(getApplicationContext(), "There is no question available.", Toast.LENGTH_SHORT);
                                toast.show();
                            }

                        } catch (Exception ex) {
                            System.out.println("Error " + ex.getMessage());
                        }
                    } else {
                        // Checked rows show the stored answer, which is the first row's column 0.
                        // It stays an empty string when that query returns no rows or a null
                        // value.
                        String studentAnswer = "";

                        Cursor cursorStudentAnswer=null;
                        try
                        {
                            cursorStudentAnswer = databaseAccess.getStudentAnswer(newQuestion.ID);
                        }
                        catch (Exception ex)
                        {
                            Log.e("1", ex.getMessage());
                        }

                        cursorStudentAnswer.moveToNext();

                        if (cursorStudentAnswer.getCount() > 0) {
                            if (cursorStudentAnswer.getString(0) != null) {
                                studentAnswer = cursorStudentAnswer.getString(0);
                            }
                        }
                        cursorStudentAnswer.close();

                        // A question may have several correct answers, and every non-null one is
                        // collected.
                        Cursor cursorAnswer =databaseAccess.getCorrectAnswer(newQuestion.ID);
                        List<String> Answers=new ArrayList<>();
                        while(cursorAnswer.moveToNext())
                        {
                            if (cursorAnswer != null && cursorAnswer.getCount() > 0) {
                                if (cursorAnswer.getString(0) != null) {
                                    Answers.add(cursorAnswer.getString(0));
                                }
                            }
                        }
                        cursorAnswer.close();

                        TextView tvStudentAnswer = new TextView(this);
                        tvStudentAnswer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tvStudentAnswer.setText(studentAnswer);
                        tvStudentAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);

                        // Matches if the stored answer equals any correct answer. For example,
                        // with answers ["12", "15"], "15" turns green, while "9" turns red, adds
                        // one mistake and shows "Correct Answer: [12, 15]" through the list's
                        // toString.
                        if (Answers.contains(studentAnswer)) {
                            tvStudentAnswer.setBackgroundColor(Color.GREEN);
                            row.addView(tvStudentAnswer);
                        } else {
                            mistakeNumber++;
                            tvStudentAnswer.setBackgroundColor(Color.RED);
                            // Stretches the wrong answer vertically from half height to full
                            // height over 3 seconds to draw attention to it.
                            ObjectAnimator animation = ObjectAnimator.ofFloat(tvStudentAnswer, "scaleY", 0.5f, 1f);
                            animation.setDuration(3000);
                            animation.start();

                            TextView tvCorrectAnswer = new TextView(this);
                            tvCorrectAnswer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            tvCorrectAnswer.setText("Correct Answer: " + Answers);
                            tvCorrectAnswer.setBackgroundColor(Color.GREEN);
                            tvCorrectAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);

                            row.addView(tvStudentAnswer);
                            row.addView(tvCorrectAnswer);
                        }

                    }
                    // Each row gets 20 px side margins and 25 px top and bottom margins, then
                    // fades in from transparent over 3 seconds.
                    LinearLayout.LayoutParams rowParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(20,25,20,25);
                    row.setLayoutParams(rowParams);
                    layout.addView(row);
                    ObjectAnimator animation = ObjectAnimator.ofFloat(row, "alpha", 0f, 1f);
                    animation.setDuration(3000);
                    animation.start();

                }

                // The submit button is created once and reused by every later render. Its listener
                // reads IsChecked and Progress when clicked, so it always acts on the current
                // position.
                if(btnSubmit == null) {
                    btnSubmit = new FloatingActionButton(QuestionActivity.this);
                    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
                    btnSubmit.setImageDrawable(ContextCompat.getDrawable(QuestionActivity.this, R.drawable.ic_check_black_24dp));

                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Saves the choices, stops the audio and zeroes the counter, then
                            // re-renders the same position. That render reads the saved answers
                            // back, sets IsChecked and counts the mistakes that the feedback below
                            // depends on.
                            if (!IsChecked) {
                                checkAnswers(questionsToEvaluate);

                                if (QuestionActivity.rawmediaPlayer != null) {
                                    QuestionActivity.rawmediaPlayer.stop();
                                }

//***********Applauses Effects***********
                                mistakeNumber = 0;

                                renderNewQuestion(layout, seekBar, String.valueOf(Progress));

                                // IsChecked is true only if the re-render found stored answers;
                                // otherwise no feedback runs.
                                if (IsChecked) {
                                    if (mistakeNumber == 0) {
                                        try {

                                            Random r = new Random();
                                            // Picks one of the asset files "applauses/0.mp3"
                                            // through "applauses/8.mp3".
                                            int index = r.nextInt(9);

                                            AssetFileDescriptor afd = getAssets().openFd("applauses/" + index + ".mp3");
                                            MediaPlayer player = new MediaPlayer();
                                            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                            // The descriptor can be closed once setDataSource has
                                            // returned, because the player has already taken what
                                            // it needs from it.
                                            afd.close();
                                            // No field keeps this player, so it releases itself
                                            // when the clip ends.
                                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    mp.release();
                                                }
                                            });
                                            player.prepare();
                                            player.start();

                                            // Fades white to green over 200 ms, then REVERSE with
                                            // one repeat returns it to white, which makes a 400 ms
                                            // flash that ends on white.
                                            ValueAnimator backgroundFlash = new ValueAnimator();
                                            backgroundFlash.setDuration(200);
                                            backgroundFlash.setEvaluator(new ArgbEvaluator());
                                            backgroundFlash.setIntValues(Color.WHITE, Color.GREEN);
                                            backgroundFlash.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                                    int animatedValue = (int) valueAnimator.getAnimatedValue();
                                                    layout.setBackgroundColor(animatedValue);
                                                }
                                            });
                                            backgroundFlash.setRepeatMode(ValueAnimator.REVERSE);
                                            backgroundFlash.setRepeatCount(1);
                                            backgroundFlash.start();
                                        }
                                        catch (Exception ex)
                                        {

                                        }

                                    } else {
                                        try {
                                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                            // Devices on API 26 and above vibrate for 500 ms
                                            // through VibrationEffect, and older devices use the
                                            // long-duration call for 1000 ms.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                                            } else {
                                                vibrator.vibrate(1000);
                                            }

                                            // The same 400 ms white-to-white flash as for a
                                            // success, but through red.
                                            ValueAnimator backgroundFlash = new ValueAnimator();
                                            backgroundFlash.setDuration(200);
                                            backgroundFlash.setEvaluator(new ArgbEvaluator());
                                            backgroundFlash.setIntValues(Color.WHITE, Color.RED);
                                            backgroundFlash.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                                    int animatedValue = (int) valueAnimator.getAnimatedValue();
                                                    layout.setBackgroundColor(animatedValue);
                                                }
                                            });
                                            backgroundFlash.setRepeatMode(ValueAnimator.REVERSE);
                                            backgroundFlash.setRepeatCount(1);
                                            backgroundFlash.start();
                                        }
                                        catch (Exception ex)
                                        {

                                        }

                                        // For example, one mistake shows "Just 1 mistake" and
                                        // three show "3 mistakes".
                                        if (mistakeNumber == 1) {
                                            Toast toast = Toast.makeText(getApplicationContext(), "Just 1 mistake", Toast.LENGTH_LONG);
                                            toast.show();
                                        } else if(mistakeNumber > 1) {
                                            Toast toast = Toast.makeText(getApplicationContext(), mistakeNumber + " mistakes", Toast.LENGTH_LONG);
                                            toast.show();
                                        }
                                    }
                                }
                            } else {
                                // A second submit on a checked question only warns and hides the
                                // button again.
                                Toast toast = Toast.makeText(getApplicationContext(), "It is already checked..", Toast.LENGTH_SHORT);
                                toast.show();
                                btnSubmit.startAnimation(animFadeout);
                                isLastStateShownbtnSubmit = false;
                            }
                        }

                    });

                // FrameLayout places a child with only BOTTOM gravity at the bottom-left, which
                // keeps the submit button apart from the share button at the bottom-right.
                FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                btnParams.setMargins(0, 0, 0, 0);
                btnParams.gravity=Gravity.BOTTOM;
                btnSubmit.setLayoutParams(btnParams);
                }

                if(btnSubmit != null) {
                    btnSubmit.setVisibility(View.VISIBLE);
                }

                // Submit is shown unless sharing is enabled or the question at position "3" has
                // been checked. For example, checking position 3 takes the else branch, which
                // hides submit and brings up the share button.
                if (!isShareEnabled && (!IsChecked || !questionNumber.equals("3"))) {
                    if(btnSubmit != null) {
                        btnSubmit.startAnimation(animFadein);
                    }
                }
                else {
                    if(btnSubmit != null) {
                        btnSubmit.startAnimation(animFadeout);
                    }

                    // The share button is created and added the first time this branch runs.
                    if (btnShareResult == null) {
                        btnShareResult = new FloatingActionButton(QuestionActivity.this);
                        btnShareResult.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showResult();
                            }
                        });

                        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        btnParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        btnShareResult.setLayoutParams(btnParams);

                        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
                        btnShareResult.setImageDrawable(ContextCompat.getDrawable(QuestionActivity.this, R.drawable.ic_share_white));
                        // Added to the frame only once; later renders just fade in the same
                        // button.
                        frmLayout.addView(btnShareResult);
                    }
                    btnShareResult.startAnimation(animFadein);
                }


                layout.setGravity(Gravity.CENTER);

                // Adds the submit button only if it is not already a child, so re-renders never
                // add the same view to the frame twice.
                if (frmLayout != null && frmLayout.indexOfChild(btnSubmit) == -1)
                    frmLayout.addView(btnSubmit);

            } else {
                // The question query returned no rows, so no rows, submit or share button are set
                // up.
                Toast toast = Toast.makeText(getApplicationContext(), "There is no question available.", Toast.LENGTH_SHORT);
                toast.show();
            }
            // The question cursor is closed only after every row has been built from it.
            cursor.close();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "There is no question available.", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Reads the extras, loads the three shared animations, hooks the scroll listener, renders
     * position 0 and then wires the navigation bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        Intent intent = getIntent();
        if(intent.getExtras() != null) {
            if (intent.getExtras().containsKey("unit")) {
                UnitNumber = intent.getExtras().getString("unit");
            }

            // Only the presence of the key matters; its value is never read.
            if (intent.getExtras().containsKey("isShareEnabled")) {
                isShareEnabled = true;
            }
        }

        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        // The activity is the listener for all three animations, and its callbacks are empty.
        animFadein.setAnimationListener(this);

        animFadeout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        animFadeout.setAnimationListener(this);

        animFadeOut_Disappear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_disappear);
        animFadeOut_Disappear.setAnimationListener(this);

        frmLayout = findViewById(R.id.frmLayout);

        final ScrollView scrollView = findViewById(R.id.Scrollcontainer);
        // Shows the submit button only when the content is scrolled to its end.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                View view = scrollView.getChildAt(0);

                // For example, with content bottom 2000, view height 1200 and scrollY 500, 2000 >
                // 1700 hides the button; at scrollY 800, 2000 is not greater than 2000, so the
                // button fades in.
                if (view.getBottom() > (scrollView.getHeight() + scrollView.getScrollY())) {
                    if(btnSubmit != null) {
                        if (isLastStateShownbtnSubmit) {
                            btnSubmit.startAnimation(animFadeout);
                            isLastStateShownbtnSubmit = false;
                        }
                    }
                } else {
                    if(btnSubmit != null) {
                        btnSubmit.startAnimation(animFadein);
                        isLastStateShownbtnSubmit = true;
                    }
                }
            }
        });

        // For example, unit "5" gives the title "Unit 5".
        setTitle("Unit " + UnitNumber);
        layout = findViewById(R.id.container);
        seekBar = findViewById(R.id.seekBar11);

//*********Render new question**********
        renderNewQuestion(layout, seekBar, "0");

        // Which of the four questions have been visited; the first is shown on start
        boolean reviewed_new_Question[]={true,false,false,false};

        // Only forward moves are gated by IsChecked. Moving back always re-renders, and like a
        // forward move clears IsChecked first, since a drag forward can skip a question.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A forward move renders the new position only if the current one is checked. It
                // then marks the position as visited and enables sharing once all four have been
                // seen and the share button exists.
                if (Progress < progress) {
                    if (IsChecked) {
                        IsChecked = false;
                        Progress = progress;
                        renderNewQuestion(layout,seekBar ,String.valueOf(progress));
                        reviewed_new_Question[progress]=true;
                        // The share button exists only after a render with share enabled or with
                        // position "3" checked, so visiting every position alone is not enough.
                        if((reviewed_new_Question[0]&&reviewed_new_Question[1])&&(reviewed_new_Question[2]&&reviewed_new_Question[3])&&btnShareResult!=null)
                            isShareEnabled=true;

                    } else {
                        // A blocked move is pushed back one step, and that setProgress call comes
                        // back into this listener. For example, with Progress 1 and a drag to 3
                        // while unchecked, the bar is set to 2, then 1, and that last call changes
                        // nothing, so question "1" keeps its selections and audio.
                        if(progress>0) {
                            seekBar.setProgress(progress - 1);
                        }
                        Toast.makeText(QuestionActivity.this, "Please check the question first.", Toast.LENGTH_SHORT).show();
                        // Draws the eye to the submit button after a refused move.
                        btnSubmit.startAnimation(animFadein);
                        isLastStateShownbtnSubmit = true;

                    }
                } else if (progress < Progress) {
                    // Backward moves stop the current audio before the older position is rendered.
                    IsChecked = false;
                    Progress = progress;
                    if (QuestionActivity.rawmediaPlayer != null) {
                        QuestionActivity.rawmediaPlayer.stop();
                    }

                    renderNewQuestion(layout,seekBar,String.valueOf(progress));
                }
            }
        });

        // Progress is already 0, so neither branch of the listener runs and the position 0 page
        // rendered above stays on screen.
        seekBar.setProgress(0);

    }

    /**
     * Inflates question_menu; returning true makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.question_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.itemBack:
                try {
                    // Going back only moves the bar down by one, and the bar listener's backward
                    // branch does the re-rendering.
                    if (seekBar.getProgress() > 0) {
                        if (QuestionActivity.rawmediaPlayer != null) {
                            QuestionActivity.rawmediaPlayer.stop();
                        }
                        seekBar.setProgress(seekBar.getProgress() - 1);
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Beginning.", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (Exception ex) {
                    Toast toast = Toast.makeText(this, "Can't go backward. " + ex.getMessage(), Toast.LENGTH_LONG);
                    toast.show();
                }

                return true;

            case R.id.itemCheck:
                // Saves and re-renders just like the submit button, but without resetting the
                // mistake counter and without the sound, flash or vibration feedback.
                if (!IsChecked) {
                    checkAnswers(questionsToEvaluate);
                    renderNewQuestion(layout,seekBar,String.valueOf(Progress));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "It is already checked.", Toast.LENGTH_SHORT);
                    toast.show();
                }
                return true;
            case R.id.itemDownload:
                // The field stays set after the first rendered audio question, so the "No audio"
                // toast appears only before any such question has been rendered.
                if (fabDownloadAgain != null) {
                    fabDownloadAgain.setVisibility(View.VISIBLE);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No audio for this question.", Toast.LENGTH_LONG);
                    toast.show();
                }
                return true;
            case R.id.itemForward:
                try {
                    // Forward moves are allowed only from a checked question. Raising the bar by
                    // one then runs the listener's forward branch, which renders the next
                    // position.
                    if (IsChecked) {
                        if (seekBar != null) {
                            if (seekBar.getProgress() < seekBar.getMax()) {
                                if (QuestionActivity.rawmediaPlayer != null) {
                                    QuestionActivity.rawmediaPlayer.stop();
                                }
                                seekBar.setProgress(seekBar.getProgress() + 1);
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), "End.", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    } else {
                        Toast toast = Toast.makeText(this, "Please check the question first.", Toast.LENGTH_LONG);
                        toast.show();
                        btnSubmit.startAnimation(animFadein);
                        isLastStateShownbtnSubmit = true;
                    }
                } catch (Exception ex) {
                    Toast toast = Toast.makeText(this, "Can't go forward. " + ex.getMessage(), Toast.LENGTH_LONG);
                    toast.show();
                }
                return true;
            case R.id.itemShare:
                // Results can be opened once sharing is enabled or once the share button has been
                // created.
                if (isShareEnabled || btnShareResult != null) {
                    showResult();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Check all the questions first.", Toast.LENGTH_SHORT);
                    toast.show();
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Saves each spinner's chosen option ID against the question ID held in the spinner's view id,
     * for example id 42 is saved as "42". Spinners exist only for questions that have options, so
     * each one has a selected item.
     */
    public void checkAnswers(ArrayList<Spinner> questionsToEvaluate) {
        DatabaseAccess databaseAccess = new DatabaseAccess(getApplicationContext());
        databaseAccess.open();
        for (Spinner spinner : questionsToEvaluate) {
            Option selectedItem = (Option) spinner.getSelectedItem();
            databaseAccess.updateStudentAnswer(Integer.toString(spinner.getId()), selectedItem.ID);
        }
    }

    /**
     * The three animation callbacks do nothing; they exist because the activity is registered as
     * the animation listener.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
