/*
 * Stand-in for the outside Opus player (not served by any registry): one shared player that hands
 * the playing on to the framework's MediaPlayer (which decodes Opus from Android 5 on).
 */
package top.oply.opuslib;

import android.media.MediaPlayer;
import android.util.Log;

public class OpusPlayer {

    private static OpusPlayer instance;
    private MediaPlayer mediaPlayer;
    private boolean working;

    /** The shared player. */
    public static synchronized OpusPlayer getInstance() {
        if (instance == null) instance = new OpusPlayer();
        return instance;
    }

    /** Plays the file at path from the start. */
    public void play(String path) {
        release();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            Log.e("OpusPlayer", "cannot play " + path, e);
            player.release();
            return;
        }
        player.setOnCompletionListener(mp -> release());
        mediaPlayer = player;
        working = true;
        player.start();
    }

    /** Pauses. */
    public void pause() {
        if (working && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    /** Resumes after a pause. */
    public void resume() {
        if (working && !mediaPlayer.isPlaying()) mediaPlayer.start();
    }

    /** Length of the file playing, in milliseconds. */
    public long getDuration() {
        return working ? mediaPlayer.getDuration() : 0;
    }

    /** Position in the file playing, in milliseconds. */
    public long getPosition() {
        return working ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Whether a file is playing or paused. */
    public boolean isWorking() {
        return working;
    }

    private void release() {
        working = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
