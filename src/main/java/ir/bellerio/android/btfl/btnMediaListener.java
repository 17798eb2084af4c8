package ir.bellerio.android.btfl;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.SeekBar;

/**
 * The play/pause button. The player handed in is null while the track downloads, so a click
 * works on QuestionActivity.rawmediaPlayer: it plays or pauses it, or downloads the track when
 * there is no player.
 */
public class btnMediaListener implements View.OnClickListener {

    private final UpdateProgress updateProgress;
    private final Context context;
    private final SeekBar seekBar;
    private final String filename;

    public btnMediaListener(MediaPlayer mediaPlayer, UpdateProgress updateProgress, String filepath, Context context,
                            SeekBar seekBar, String filename) {
        this.updateProgress = updateProgress;
        this.context = context;
        this.seekBar = seekBar;
        this.filename = filename;
    }

    @Override
    public void onClick(View v) {
        MediaPlayer player = QuestionActivity.rawmediaPlayer;
        if (player == null) {
            QuestionActivity.downloadFile(context, filename, seekBar, ((QuestionActivity) context).fabDownloadAgain);
        } else if (player.isPlaying()) {
            player.pause();
            ((FloatingActionButton) v).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_play_arrow_black_24dp));
        } else {
            player.start();
            ((FloatingActionButton) v).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pause_black_24dp));
            updateProgress.run();
        }
    }
}
