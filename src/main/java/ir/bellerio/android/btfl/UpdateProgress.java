package ir.bellerio.android.btfl;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.widget.SeekBar;

/**
 * While the track plays, moves the player's seek bar with its position every 100 ms. Once it has
 * stopped, paused or finished, the play/pause button gets its play icon back.
 */
public class UpdateProgress implements Runnable {

    private final SeekBar seekBar;
    private final FloatingActionButton btnPlayPause;
    private final Context context;

    /** mediaPlayer is null while the track downloads, so run() reads QuestionActivity.rawmediaPlayer. */
    public UpdateProgress(SeekBar seekBar, MediaPlayer mediaPlayer, FloatingActionButton btnPlayPause, Context context) {
        this.seekBar = seekBar;
        this.btnPlayPause = btnPlayPause;
        this.context = context;
    }

    @Override
    public void run() {
        MediaPlayer player = QuestionActivity.rawmediaPlayer;
        if (player != null && player.isPlaying()) {
            seekBar.setProgress(player.getCurrentPosition());
            seekBar.postDelayed(this, 100);
        } else {
            btnPlayPause.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_play_arrow_black_24dp));
        }
    }
}
