/*
 * Plays an audio clip shared into the activity. onCreate copies the EXTRA_STREAM content into a
 * file in the app's files directory and later hands that path to the player from
 * OpusPlayer.getInstance(). A single button starts, pauses and resumes playback, and it uses its
 * own label to tell whether playback is paused. progressUpdater polls the player's position every
 * 200 ms to move the seek bar. If that player is already working when the activity is created, the
 * seek bar is reattached to it.
 */
package com.renvovik.waenabler.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.widget.SeekBar;

import com.renvovik.waenabler.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import top.oply.opuslib.OpusPlayer;

public class PlayPTTActivity extends BaseActivity {

    private OpusPlayer player;
    private String pttPath;
    private AppCompatButton playButton;
    private SeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playptt);

        playButton = findViewById(R.id.btnPlay);
        seekBar = findViewById(R.id.seekBar);

        Intent intent = getIntent();
        Uri audioUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

        // Without a stream extra, pttPath stays null.
        if (audioUri != null)
            pttPath = copyToTempFile(audioUri);

        player = OpusPlayer.getInstance();

        playButton.setOnClickListener((value) -> {
            // When isWorking() is false, the file at pttPath goes to play() and the button switches to
            // "Pause".
            if(!player.isWorking()) {
                player.play(pttPath);

                // The seek bar's max and progress both come from the player, so they share
                // whatever unit getDuration and getPosition use.
                seekBar.setMax((int) player.getDuration());
                seekBar.incrementProgressBy(1);

                playButton.setText("Pause");
                progressUpdater.run();
                return;
            }

            // The label is the only pause state kept here: "Pause" means the clip is playing, so a
            // click pauses it; any other label resumes it.
            String buttonText = playButton.getText().toString();

            if(buttonText.equals("Pause")) {
                player.pause();
                playButton.setText("Play");
            } else {
                player.resume();
                playButton.setText("Pause");
            }
        });

        // Both conditions must hold, so a player that is idle or already at its end is not polled.
        if (player.getPosition() < player.getDuration() && player.isWorking()) {
            seekBar.setMax((int) player.getDuration());
            progressUpdater.run();
        }
    }

    // Copies the shared audio into the app's files dir so the player can open it by path
    private String copyToTempFile(Uri src){
        // The file name is fixed, so each shared clip overwrites the previous copy.
        File file = new File(getBaseContext().getFilesDir(), "tempPTT.opus");
        try {
            InputStream inputStream = getContentResolver().openInputStream(src);
            // The whole stream is read into memory before anything is written.
            byte[] bs = IOUtils.toByteArray(inputStream);
            inputStream.close();

            if (!file.exists())
                file.createNewFile();

            FileOutputStream fileOutputStream = new FileOutputStream(file.getPath());
            fileOutputStream.write(bs);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Only a finished copy's path is returned; after an error there is nothing to play.
        return file.getPath();
    }

    /**
     * Reposts itself through the seek bar's message queue, and each run sets the bar to the
     * player's current position.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress((int) player.getPosition());
            // follows the player until it stops
            if (player.isWorking()) seekBar.postDelayed(this, 200);
        }
    };
}
