package com.renvovik.waenabler.fragments;

import static com.renvovik.waenabler.ToolsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovik.waenabler.R;
import com.renvovik.waenabler.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ToolPagesTest {
    private final File storage = Environment.getExternalStorageDirectory();
    private final File media = new File(storage, "WhatsApp/Media");
    private MainActivity activity;

    @After
    public void tearDown() {
        clean();
    }

    /** The Extra page from the drawer, then its button that opens the tool page. */
    private <T extends Fragment> T openTool(int button) {
        activity = open(R.id.nav_wa_extra);
        activity.findViewById(button).performClick();
        idle();
        @SuppressWarnings("unchecked")
        T page = (T) activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        return page;
    }

    @Test
    public void cleanerEmptiesAFolderAndReportsAMissingOne() throws IOException {
        File image = new File(media, "WhatsApp Images/IMG-1.jpg");
        image.getParentFile().mkdirs();
        image.createNewFile();
        WaCleanerFragment page = openTool(R.id.waCleaner);

        page.clearImagesButton.performClick();
        assertFalse(image.exists());
        assertTrue(image.getParentFile().isDirectory());
        assertEquals(activity.getString(R.string.done), ShadowToast.getTextOfLatestToast());

        page.clearVideoButton.performClick();
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrCodeIsDrawnSavedAndShared() {
        new File(storage, "WATweaks").mkdirs();
        QrCodeFragment page = openTool(R.id.waQR);
        assertFalse(page.qrImageView.isEnabled());

        page.accountNumberInput.setText("391234567890");
        page.generateButton.performClick();
        assertTrue(page.qrImageView.isEnabled());
        assertTrue(((BitmapDrawable) page.qrImageView.getBackground()).getBitmap().getWidth() > 0);

        page.qrImageView.performClick();
        assertTrue(new File(storage, "WATweaks/qr.png").length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(storage, "WATweaks/qr.png")), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void statusExtractListsAndSavesAStatus() throws IOException {
        File statuses = new File(media, ".Statuses");
        statuses.mkdirs();
        new File(statuses, ".nomedia").createNewFile();
        new File(statuses, "status1.jpg").createNewFile();
        StatusExtractFragment page = openTool(R.id.waExtractStatus);

        assertEquals(1, page.statusList.getAdapter().getItemCount());
        page.statusList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(new File(storage, "WATweaks/WAStatuses/status1.jpg").exists());
    }

    @Test
    public void downgradeInstallsASavedApkKeepingData() throws Exception {
        File apk = new File(storage, "WATweaks/APK/2.18.1.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        installPm();
        DowngradeFragment page = openTool(R.id.downgradeActivity);

        assertEquals("2.18.1.apk", page.apkList.getAdapter().getItem(0));
        int toasts = ShadowToast.shownToastCount();
        page.apkList.performItemClick(null, 0, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(activity.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        assertEquals("pm install -r -d " + apk.getPath() + "\n", read(PM_LOG));
    }
}
