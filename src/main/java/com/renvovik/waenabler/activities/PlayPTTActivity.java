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

import top.oply.opuslib.c_2;

public class PlayPTTActivity extends BaseActivity {

    private c_2 player;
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

        // pttPath stays null when the intent has no EXTRA_STREAM.
        if (audioUri != null)
            pttPath = copyToTempFile(audioUri);

        player = c_2.a();

        playButton.setOnClickListener((value) -> {
            // When h() is false, the file at pttPath goes to a() and the button switches to
            // "Pause".
            if(!player.h()) {
                player.a(pttPath);

                seekBar.setMax((int) player.f());
                seekBar.incrementProgressBy(1);

                playButton.setText("Pause");
                progressUpdater.run();
                return;
            }

            // Pause and resume state is read back from the button label, so these literals must
            // match the setText calls.
            String buttonText = playButton.getText().toString();

            if(buttonText.equals("Pause")) {
                player.c();
                playButton.setText("Play");
            } else {
                player.d();
                playButton.setText("Pause");
            }
        });

        if (player.g() < player.f() && player.h()) {
            seekBar.setMax((int) player.f());
            progressUpdater.run();
        }
    }

    // Copies the shared audio into the app's files dir so the player can open it by path
    private String copyToTempFile(Uri src){
        // The name is fixed, so each shared clip overwrites the previous copy.
        File file = new File(getBaseContext().getFilesDir(), "tempPTT.opus");
        try {
            InputStream inputStream = getContentResolver().openInputStream(src);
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

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress((int) player.g());
            // follows the player until it stops
            if (player.h()) seekBar.postDelayed(this, 200);
        }
    };
}
