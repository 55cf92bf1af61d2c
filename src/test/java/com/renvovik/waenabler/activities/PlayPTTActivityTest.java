package com.renvovik.waenabler.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.renvovik.waenabler.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import top.oply.opuslib.OpusPlayer;

/** The voice-note share targets. */
@RunWith(RobolectricTestRunner.class)
public class PlayPTTActivityTest {
    private static final Uri NOTE = Uri.parse("content://com.whatsapp.provider.media/item/42");
    private static final byte[] OPUS = {'O', 'g', 'g', 'S', 0, 2};

    private static Intent shareNote(Class<?> target) {
        // as shared content often does, the stream reports fewer bytes available than it holds
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(NOTE, new ByteArrayInputStream(OPUS) {
            @Override
            public synchronized int available() {
                return Math.min(1, super.available());
            }
        });
        return new Intent(Intent.ACTION_SEND).setType("audio/ogg").putExtra(Intent.EXTRA_STREAM, NOTE)
                .setClass(RuntimeEnvironment.getApplication(), target);
    }

    @After
    public void stopPlayer() {
        OpusPlayer.getInstance().resume(); // play to the end, so the shared player is free for the next test
        for (int i = 0; i < 10 && OpusPlayer.getInstance().isWorking(); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void playsTheSharedNoteWithPauseAndResume() throws Exception {
        File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tempPTT.opus");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        PlayPTTActivity activity = Robolectric.buildActivity(PlayPTTActivity.class, shareNote(PlayPTTActivity.class)).setup().get();
        assertArrayEquals(OPUS, Files.readAllBytes(copy.toPath()));

        Button play = activity.findViewById(R.id.btnPlay);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        play.performClick();
        assertEquals("Pause", play.getText().toString());
        assertEquals(3000, seekBar.getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(seekBar.getProgress() >= 800);

        play.performClick();
        assertEquals("Play", play.getText().toString());
        int paused = seekBar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(seekBar.getProgress() - paused < 250);

        play.performClick();
        assertEquals("Pause", play.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(seekBar.getProgress() > paused + 500);

        // a second share while the shared player plays opens at once and follows the player
        PlayPTTActivity second = Robolectric.buildActivity(PlayPTTActivity.class, shareNote(PlayPTTActivity.class)).setup().get();
        SeekBar secondBar = second.findViewById(R.id.seekBar);
        int opened = secondBar.getProgress();
        assertEquals(3000, secondBar.getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(secondBar.getProgress() > opened);
    }

    @Test
    public void speechToTextOpensWithTheSharedNote() {
        PTT2TextActivity activity = Robolectric.buildActivity(PTT2TextActivity.class, shareNote(PTT2TextActivity.class)).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        assertFalse(activity.isFinishing());
        assertEquals(NOTE, activity.getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
