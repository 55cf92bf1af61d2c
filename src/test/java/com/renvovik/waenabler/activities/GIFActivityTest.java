package com.renvovik.waenabler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import com.renvovik.waenabler.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


import local.server.LocalServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The Twitter GIF share target. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 28) // from Android 10 on the platform refuses the code's download folder under the storage root
public class GIFActivityTest {
    private static final String TWEET = "https://twitter.com/someone/status/123?s=20";

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;

    @After
    public void stopServer() {
        if (server != null) server.shutdown();
    }

    private void serve(String path, String body) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static ActivityController<GIFActivity> share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        intent.setClass(RuntimeEnvironment.getApplication(), GIFActivity.class);
        return Robolectric.buildActivity(GIFActivity.class, intent).setup();
    }

    /** Idles the main looper until the activity has queued its download. */
    private static ShadowDownloadManager.ShadowRequest awaitDownload() throws Exception {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        for (int i = 0; i < 400 && shadowOf(manager).getRequestCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(shadowOf(manager).getRequest(0));
    }

    @Test
    public void tweetLinkDownloadsTheGifThenLoopsAndSharesIt() throws Exception {
        serve("gif.example/app/android/gif.php", "https://video.twimg.example/gif/abc.mp4");
        server = LocalServer.start(folder.getRoot());
        GIFActivity activity = share("Look at this " + TWEET).get();
        assertEquals(activity.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());

        ShadowDownloadManager.ShadowRequest request = awaitDownload();
        assertEquals("https://video.twimg.example/gif/abc.mp4", request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/WATweaks/Data/watweaks_gif.mp4"));
        File video = new File(Environment.getExternalStorageDirectory(), "WATweaks/Data/watweaks_gif.mp4");

        // the platform ends the download: file written, status successful, completion broadcast
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();

        VideoView videoView = activity.findViewById(R.id.videoView);
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
        MediaPlayer player = new MediaPlayer();
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(video.getPath(), ((android.net.Uri) send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0)).getPath());
    }

    @Test
    public void emptyServiceAnswerReadsTheVideoFromTheTweetPage() throws Exception {
        serve("gif.example/app/android/gif.php", "");
        serve("twitter.com/someone/status/123", "<div class=\"PlayableMedia-player\" "
                + "style=\"background-image:url('https://pbs.twimg.com/tweet_video_thumb/XyZ.jpg')\"></div>");
        server = LocalServer.start(folder.getRoot());
        share("https://twitter.com/someone/status/123"); // a link without a query part
        assertEquals("https://pbs.twimg.com/tweet_video/XyZ.mp4", awaitDownload().getUri().toString());
    }

    @Test
    public void tweetPageMissingOrWithoutThePlayerShowsSomethingWrong() throws Exception {
        serve("gif.example/app/android/gif.php", "");
        server = LocalServer.start(folder.getRoot()); // tweet page missing: 404
        awaitSomethingWrong(share(TWEET).get());

        ShadowToast.reset();
        serve("twitter.com/someone/status/123", "<div class=\"Tweet\"></div>");
        awaitSomethingWrong(share(TWEET).get());
    }

    /** Idles the main looper until the activity has shown its something_wrong toast. */
    private static void awaitSomethingWrong(GIFActivity activity) throws Exception {
        for (int i = 0; i < 200 && !activity.getString(R.string.something_wrong).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failingServiceShowsSomethingWrong() throws Exception {
        server = LocalServer.start(folder.getRoot()); // gif.php missing: 404
        awaitSomethingWrong(share(TWEET).get());
    }

    @Test
    public void nonTwitterShareIsRefused() {
        GIFActivity activity = share("https://example.org/cat.gif?x=1").get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.no_gif_twitter), ShadowToast.getTextOfLatestToast());
    }
}
