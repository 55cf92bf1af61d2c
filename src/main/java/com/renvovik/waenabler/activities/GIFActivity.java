/*
 * Takes a Twitter link shared into the app, finds the video behind the tweet and downloads it to
 * WATweaks/Data/watweaks_gif.mp4 on external storage, then plays it on a loop and opens a share
 * chooser. onCreate pulls the tweet code from the link and starts DownloadGifRequestTask, which
 * asks a web service for the video URL. If the service answers with an empty body,
 * ExtractVideoUrlTask scrapes the tweet page for that URL instead. Both paths register
 * downloadReceiver and record downloadId, and the receiver calls showAndShareGif when that
 * download completes. The fields videoUrl, tweetVideoUrl, downloadId and downloadStatus are shared
 * across these threads and callbacks.
 */
package com.renvovik.waenabler.activities;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import com.renvovik.waenabler.R;
import com.mobfox.sdk.bannerads.Banner;
import com.mobfox.sdk.bannerads.BannerListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import lib.ui.toast.StyledToast;

public class GIFActivity extends BaseActivity {
    private String videoUrl;
    private String tweetVideoUrl;
    private String tweetCode;
    private String sharedText;
    /**
     * Holds the id returned by DownloadManager.enqueue. The receiver ignores completions of any
     * other download.
     */
    private long downloadId;
    /**
     * Set to "fatto" once the service replies successfully. The receiver goes on only when it
     * holds that value.
     */
    private String downloadStatus;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gif);
        Intent intent = getIntent();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_gif));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        this.videoView = (VideoView) findViewById(R.id.videoView);
        Banner banner = (Banner) findViewById(R.id.banner_gif_activity);
        banner.setListener(new BannerListener() {
            @Override
            public void onBannerLoaded(View view) {
            }

            @Override
            public void onBannerError(View view, Exception exc) {
                Log.e("MOBFOX", String.valueOf(exc.getMessage()));
            }

            @Override
            public void onBannerClicked(View view) {
            }

            @Override
            public void onBannerClosed(View view) {
            }

            @Override
            public void onNoFill(View view) {
            }

            @Override
            public void onBannerFinished() {
            }
        });
        // The inventory hash is kept as Base64 text and decoded with default flags before it is
        // handed to the banner.
        byte[] decode = Base64.decode("MDFjNzNhYzhjNzMyYWZlMmUxMDRiMGQ5MDk3NzY1M2I", 0);
        banner.setInventoryHash(new String(decode));
        // Loading the banner may throw NullPointerException. It is caught so the screen still
        // opens without an ad.
        try {
            banner.load();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        this.sharedText = intent.getStringExtra("android.intent.extra.TEXT");
        String str = this.sharedText;
        // A share with no text, or with text that lacks "twitter", closes the screen with an error
        // toast and starts no request.
        if (str == null || !str.contains("twitter")) {
            finish();
            StyledToast.error(this, getString(R.string.no_gif_twitter), 0).show();
            return;
        }
        // The code is the last path segment of the link; a query part, if any, is cut off first.
        String link = this.sharedText.split("\\?")[0];
        this.tweetCode = link.substring(link.lastIndexOf('/') + 1);
        new DownloadGifRequestTask().execute(new Void[0]);
    }

    /**
     * Whichever path starts the download registers this receiver on the application context rather
     * than on the activity. It hears every completed download in the system, so the id check keeps
     * only the one this screen enqueued.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long longExtra = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
            if (GIFActivity.this.downloadId == longExtra) {
                String str = GIFActivity.this.downloadStatus;
                if (!str.equals("fatto")) {
                    return;
                }
                GIFActivity.this.showAndShareGif();
            }
        }
    };

    /**
     * Does nothing if the file is absent. Otherwise it points the video view at the downloaded
     * file and makes playback loop once prepared. It then opens a SEND_MULTIPLE chooser holding a
     * single video/mp4 file Uri and starts playback behind it.
     */
    private void showAndShareGif() {
        if (fileExists("watweaks_gif.mp4")) {
            this.videoView.setVideoPath(Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Data/watweaks_gif.mp4");
            this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(true);
                }
            });
            ArrayList arrayList = new ArrayList();
            arrayList.add(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Data/", "watweaks_gif.mp4")));
            Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
            intent.setType("video/mp4");
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
            startActivity(Intent.createChooser(intent, getString(R.string.share_tw_gif)));
            this.videoView.start();
        }
    }

    /**
     * Resolves names against the WATweaks/Data folder on external storage, the same folder that
     * both download paths target.
     */
    private boolean fileExists(String str) {
        String str2 = Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Data/" + str;
        File file = new File(str2);
        return file.exists();
    }

    /**
     * Overrides Context.deleteFile, so on this activity it removes files from WATweaks/Data rather
     * than from the app's private files folder. It returns false when nothing was deleted.
     */
    @Override
    public boolean deleteFile(String str) {
        String str2 = Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Data/" + str;
        File file = new File(str2);
        return file.delete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver must use the same application context that the receiver was
        // registered on.
        try {
            getApplicationContext().unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
            // no download was started from this screen
        }
    }

    /**
     * doInBackground only enqueues an asynchronous OkHttp call, so the task ends at once. The
     * Callback methods run later on an OkHttp thread and reach the UI through runOnUiThread.
     */
    private class DownloadGifRequestTask extends AsyncTask<Void, Void, Void> {
        private DownloadGifRequestTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            StyledToast.info(GIFActivity.this, GIFActivity.this.getString(R.string.please_wait), 0).show();
        }

        @Override
        public Void doInBackground(Void... params) {
            // The tweet code is URL-encoded so that reserved characters in it cannot break the
            // query string.
            String url = "http://gif.example/app/android/gif.php?tweet_code=" + Uri.encode(GIFActivity.this.tweetCode);
            OkHttpClient okHttpClient = new OkHttpClient();
            try {
                okHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException iOException) {
                        GIFActivity.this.runOnUiThread(() -> StyledToast.error(GIFActivity.this,
                                GIFActivity.this.getString(R.string.something_wrong), 0).show());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // The whole response body is read as the video URL. An empty body
                            // selects the page-scraping path below.
                            GIFActivity.this.videoUrl = response.body().string();
                            // Any older file of the same name is removed first, because every
                            // download is written under this one fixed name.
                            if (GIFActivity.this.fileExists("watweaks_gif.mp4")) {
                                GIFActivity.this.deleteFile("watweaks_gif.mp4");
                            }
                            GIFActivity.this.downloadStatus = "fatto";
                            if (!GIFActivity.this.videoUrl.equals("")) {
                                DownloadManager downloadManager = (DownloadManager) GIFActivity.this.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(GIFActivity.this.videoUrl));
                                request.setTitle("WA Tweaks");
                                request.setDescription("WA Tweaks");
                                request.setVisibleInDownloadsUi(false);
                                request.setDestinationInExternalPublicDir("/WATweaks/Data/", "watweaks_gif.mp4");
                                IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                                // The receiver is registered before the download is enqueued, so
                                // it is already listening when the download starts.
                                GIFActivity.this.getApplicationContext().registerReceiver(GIFActivity.this.downloadReceiver, intentFilter);
                                GIFActivity.this.downloadId = downloadManager.enqueue(request);
                                return;
                            }
                            // No URL from the service: extract it from the tweet page instead
                            ExtractVideoUrlTask extractVideoUrlTask = new ExtractVideoUrlTask();
                            extractVideoUrlTask.execute(new Void[0]);
                            return;
                        }
                        // A non-2xx response is closed and reported with the same error toast as a
                        // network failure.
                        response.close();
                        GIFActivity.this.runOnUiThread(() -> StyledToast.error(GIFActivity.this,
                                GIFActivity.this.getString(R.string.something_wrong), 0).show());
                    }
                });
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Scrapes the tweet page for the player's preview picture and turns that picture's file name
     * into a video URL. It runs only when the service returned an empty body.
     */
    public class ExtractVideoUrlTask extends AsyncTask<Void, Void, Void> {
        public ExtractVideoUrlTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            String str = GIFActivity.this.sharedText.substring(GIFActivity.this.sharedText.indexOf("https://")).split("\\?")[0];
            Document document = null;
            try {
                // The page is fetched with a desktop browser user agent. On an IOException the
                // task ends with tweetVideoUrl unset, which onPostExecute reports as an error.
                document = Jsoup.connect(str).userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.152 Safari/537.36").get();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            String attr = document.select("div[class=PlayableMedia-player]").attr("style");
            // A page without the player's picture link leaves tweetVideoUrl null.
            if (!attr.contains("https://") || attr.indexOf(")") < attr.indexOf("https://")) {
                return null;
            }
            String str2 = attr.substring(attr.indexOf("https://"), attr.indexOf(")"));
            String substring = str2.substring(str2.lastIndexOf("/") + 1, str2.lastIndexOf("."));
            GIFActivity.this.tweetVideoUrl = "https://pbs.twimg.com/tweet_video/" + substring + ".mp4";
            GIFActivity.this.videoUrl = GIFActivity.this.tweetVideoUrl;
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (GIFActivity.this.tweetVideoUrl == null) {
                StyledToast.error(GIFActivity.this, GIFActivity.this.getString(R.string.something_wrong), 0).show();
                return;
            }
            DownloadManager downloadManager = (DownloadManager) GIFActivity.this.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(GIFActivity.this.tweetVideoUrl));
            request.setTitle("WA Tweaks");
            request.setDescription("WA Tweaks");
            request.setVisibleInDownloadsUi(false);
            request.setDestinationInExternalPublicDir("/WATweaks/Data/", "watweaks_gif.mp4");
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            GIFActivity.this.getApplicationContext().registerReceiver(GIFActivity.this.downloadReceiver, intentFilter);
            GIFActivity.this.downloadId = downloadManager.enqueue(request);
        }
    }
}
