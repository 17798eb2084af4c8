package ir.bellerio.android.btfl;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one question's track into the files directory as "<filename>.mp3" while the progress
 * dialog shows. It is written under another name and renamed once whole, because the file's
 * presence means "cached". The new file becomes QuestionActivity.rawmediaPlayer; a failed
 * download says so and shows the download-again button.
 */
public class DownloadTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private final ProgressDialog progressDialog;
    private final File track;
    private final File part;
    private final SeekBar seekBar;
    private final FloatingActionButton fabDownloadAgain;

    /** mediaPlayer is null: the player is made from the file once it is downloaded. */
    public DownloadTask(Context context, ProgressDialog progressDialog, MediaPlayer mediaPlayer, String filename,
                        SeekBar seekBar, FloatingActionButton fabDownloadAgain) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.track = new File(context.getFilesDir(), filename + ".mp3");
        this.part = new File(context.getFilesDir(), filename + ".part");
        this.seekBar = seekBar;
        this.fabDownloadAgain = fabDownloadAgain;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    /** Returns null once the file is in place, else what went wrong. */
    @Override
    protected String doInBackground(String... url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url[0]).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode();
            }
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(part)) {
                byte[] data = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        return null;
                    }
                    output.write(data, 0, count);
                }
            }
            part.renameTo(track);
            return null;
        } catch (IOException ex) {
            return ex.toString();
        } finally {
            part.delete();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        progressDialog.dismiss();
        if (error != null) {
            Toast.makeText(context, "Download failed: " + error, Toast.LENGTH_LONG).show();
            fabDownloadAgain.setVisibility(View.VISIBLE);
            return;
        }
        QuestionActivity.rawmediaPlayer = MediaPlayer.create(context, Uri.parse(track.getPath()));
        seekBar.setMax(QuestionActivity.rawmediaPlayer.getDuration());
    }
}
