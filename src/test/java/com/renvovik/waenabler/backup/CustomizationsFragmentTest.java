package com.renvovik.waenabler.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvovik.waenabler.AppResources;
import com.renvovik.waenabler.R;
import com.renvovik.waenabler.activities.MainActivity;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The customisation packs list opened by the open_customizations action. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 28) // from Android 10 on the platform refuses the Download button's folder under the storage root
public class CustomizationsFragmentTest {
    private static final String PACK = "{\"title\":\"%s\",\"download_url\":\"https://emojis.example/packs/%s.apk\","
            + "\"emojis\":%d,\"pack_screen\":\"https://emojis.example/shots/%s.png\",\"pack_description\":\"%s\"}";

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;

    @After
    public void stopServer() {
        if (server != null) server.shutdown();
    }

    private void serve(String list) throws Exception {
        File file = new File(folder.getRoot(), "emojis.example/substratum/substratum_emojis_list.json");
        file.getParentFile().mkdirs();
        if (list != null) Files.write(file.toPath(), list.getBytes(StandardCharsets.UTF_8));
        server = LocalServer.start(folder.getRoot());
    }

    private MainActivity open() {
        // an installed app is signed (its signature warning stays in force: this one differs)
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (self.signatures == null) self.signatures = new Signature[]{new Signature("0102")};
        return Robolectric.buildActivity(MainActivity.class,
                new Intent("com.example.waenabler.open_customizations")).setup().get();
    }

    /** Idles the main looper until the answer of the pack-list request has been handled. */
    private void awaitAnswer(MainActivity activity, boolean toast) throws Exception {
        RecyclerView list = activity.findViewById(AppResources.ViewIds.pack_list);
        for (int i = 0; i < 200 && list.getAdapter() == null && (!toast || ShadowToast.getLatestToast() == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void servedPacksBecomeRowsAndDownloadIntoTheAppDir() throws Exception {
        serve("[" + String.format(PACK, "Blob", "blob", 120, "blob", "Round faces")
                + "," + String.format(PACK, "Flat", "flat", 80, "flat", "Flat faces") + "]");
        MainActivity activity = open();
        awaitAnswer(activity, false);

        RecyclerView list = activity.findViewById(AppResources.ViewIds.pack_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(AppResources.ViewIds.textNoCustomizations).getVisibility());
        View second = list.getChildAt(1);
        assertEquals("Flat", text(second, R.id.textPackName));
        assertEquals(activity.getString(R.string.pack_num_emojis, 80), text(second, R.id.textNumberOfEmojis));
        assertEquals("Flat faces", text(second, R.id.textPackDescription));

        second.findViewById(R.id.download_pack).performClick();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals("https://emojis.example/packs/flat.apk", request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/WATweaks/Substratum/substratum_pack.apk"));
    }

    private CustomizationsFragment fragment(MainActivity activity) {
        return (CustomizationsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    @Test
    public void emptyListKeepsTheEmptyStateText() throws Exception {
        serve("[]");
        MainActivity activity = open();
        awaitAnswer(activity, false);
        assertEquals(0, ((RecyclerView) activity.findViewById(AppResources.ViewIds.pack_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(AppResources.ViewIds.textNoCustomizations).getVisibility());
    }

    @Test
    public void malformedAnswerOnRefreshLeavesTheList() throws Exception {
        serve("[" + String.format(PACK, "Blob", "blob", 120, "blob", "Round faces") + "]");
        MainActivity activity = open();
        awaitAnswer(activity, false);
        RecyclerView list = activity.findViewById(AppResources.ViewIds.pack_list);
        RecyclerView.Adapter<?> shown = list.getAdapter();
        Files.write(new File(folder.getRoot(), "emojis.example/substratum/substratum_emojis_list.json").toPath(),
                "<html>not a list</html>".getBytes(StandardCharsets.UTF_8));
        fragment(activity).onRefresh();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(shown, list.getAdapter());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void noAnswerStopsTheSpinnerWithAToast() throws Exception {
        serve(null);
        server.shutdown();
        server = null;
        MainActivity activity = open();
        awaitAnswer(activity, true);
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());

        SwipeRefreshLayout swipe = activity.findViewById(AppResources.ViewIds.swipeRefreshLayout);
        swipe.setRefreshing(true);
        ShadowToast.reset();
        fragment(activity).onRefresh();
        awaitAnswer(activity, true);
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void offlineSaysNoInternet() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = open();
        assertEquals(activity.getString(R.string.no_internet_connection),
                ((TextView) activity.findViewById(AppResources.ViewIds.textNoCustomizations)).getText().toString());
    }
}
