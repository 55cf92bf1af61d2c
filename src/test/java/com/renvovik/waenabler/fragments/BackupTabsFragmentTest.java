package com.renvovik.waenabler.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovik.waenabler.R;
import com.renvovik.waenabler.WATweaksApplication;
import com.renvovik.waenabler.activities.MainActivity;
import com.renvovik.waenabler.backup.GoogleDriveBackupFragment;
import com.renvovik.waenabler.backup.LocalBackupFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupTabsFragmentTest {
    private static final File WA = new File("/data/data/com.whatsapp");
    private static final File DB = new File(WA, "databases/msgstore.db");
    private static final File PREFS = new File(WA, "shared_prefs/com.whatsapp_preferences.xml");
    private static final String CONTACT = "391234567890@s.whatsapp.net";

    private final List<File> made = new ArrayList<>();
    private MainActivity activity;

    /** Creates the file's missing folders (remembered for clean-up) and the file itself. */
    private File make(File file) {
        List<File> dirs = new ArrayList<>();
        for (File dir = file.getParentFile(); !dir.exists(); dir = dir.getParentFile()) {
            dirs.add(0, dir);
        }
        for (File dir : dirs) {
            dir.mkdir();
            made.add(dir);
        }
        made.add(file);
        return file;
    }

    private void makeWhatsApp() throws IOException {
        make(DB).delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB, null);
        db.execSQL("CREATE TABLE chat_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, key_remote_jid TEXT, subject TEXT, sort_timestamp INTEGER)");
        ContentValues group = new ContentValues();
        group.put("key_remote_jid", "391111111111-1500000000@g.us");
        group.put("subject", "Family");
        group.put("sort_timestamp", 2);
        db.insert("chat_list", null, group);
        ContentValues contact = new ContentValues();
        contact.put("key_remote_jid", CONTACT);
        contact.put("sort_timestamp", 1);
        db.insert("chat_list", null, contact);
        db.close();
        Files.write(make(PREFS).toPath(), "<map />".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void cleanUp() {
        for (int i = made.size() - 1; i >= 0; i--) {
            File[] journals = made.get(i).getParentFile().listFiles((d, n) -> n.startsWith("msgstore.db-"));
            if (journals != null) for (File journal : journals) journal.delete();
            made.get(i).delete();
        }
    }

    /** Opens a drawer item of the main screen (the installed app signed as every app is), with or without root. */
    private void open(int item, boolean rooted) {
        ((WATweaksApplication) RuntimeEnvironment.getApplication()).setRootMode(rooted);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewPager openBackup(boolean rooted) {
        open(R.id.nav_wa_backup, rooted);
        return activity.findViewById(R.id.viewpager);
    }

    private Fragment page(ViewPager pager, int position) {
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private String[] titles() {
        TabLayout tabs = activity.tabLayout;
        assertEquals(View.VISIBLE, tabs.getVisibility());
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = tabs.getTabAt(i).getText().toString();
        return titles;
    }

    @Test
    public void backupTabsShowTheThreePagesInTheTabBar() {
        ViewPager pager = openBackup(true);
        assertArrayEquals(new String[]{"LOCAL", "GOOGLE DRIVE", "CHAT MANAGER"}, titles());
        assertTrue(page(pager, 0) instanceof LocalBackupFragment);
        assertTrue(page(pager, 1) instanceof GoogleDriveBackupFragment);
        assertTrue(page(pager, 2) instanceof ChatManagerFragment);
    }

    @Test
    public void withoutRootTheLocalAndChatPagesAreNotRooted() {
        ViewPager pager = openBackup(false);
        assertArrayEquals(new String[]{"LOCAL", "GOOGLE DRIVE", "CHAT MANAGER"}, titles());
        assertTrue(page(pager, 0) instanceof NotRootedFragment);
        assertTrue(page(pager, 1) instanceof GoogleDriveBackupFragment);
        assertTrue(page(pager, 2) instanceof NotRootedFragment);
    }

    @Test
    public void localBackupCopiesAndRestoresTheDatabaseAndPreferences() throws IOException {
        makeWhatsApp();
        byte[] original = Files.readAllBytes(DB.toPath());
        View local = page(openBackup(true), 0).getView();
        TextView size = local.findViewById(R.id.text_backup_size);
        assertEquals("No backup yet", size.getText().toString());

        local.findViewById(R.id.button_backup).performClick();
        File backups = new File(Environment.getExternalStorageDirectory(), "WATweaks/Backups");
        assertArrayEquals(original, Files.readAllBytes(new File(backups, "msgstore.db").toPath()));
        assertEquals("<map />", new String(Files.readAllBytes(new File(backups, "com.whatsapp_preferences.xml").toPath()), StandardCharsets.UTF_8));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertTrue(size.getText().toString().startsWith("Backup size: "));

        Files.write(PREFS.toPath(), "<map>changed</map>".getBytes(StandardCharsets.UTF_8));
        DB.delete();
        local.findViewById(R.id.button_restore).performClick();
        assertArrayEquals(original, Files.readAllBytes(DB.toPath()));
        assertEquals("<map />", new String(Files.readAllBytes(PREFS.toPath()), StandardCharsets.UTF_8));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupOrRestoreWithoutTheFilesFails() {
        View local = page(openBackup(true), 0).getView();
        local.findViewById(R.id.button_restore).performClick();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        local.findViewById(R.id.button_backup).performClick();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("No backup yet", ((TextView) local.findViewById(R.id.text_backup_size)).getText().toString());
    }

    @Test
    public void googleDrivePageShowsTheSignInAnswerAndWantsBothFields() {
        View drive = page(openBackup(false), 1).getView();
        EditText email = drive.findViewById(R.id.edit_gdrive_email);
        email.setText("someone@example.com");
        drive.findViewById(R.id.button_gdrive_sign_in).performClick();
        assertEquals("Fill in all the fields", ShadowToast.getTextOfLatestToast());

        ((EditText) drive.findViewById(R.id.edit_gdrive_password)).setText("secret");
        drive.findViewById(R.id.button_gdrive_sign_in).performClick();
        String answer = ((TextView) drive.findViewById(R.id.text_gdrive_answer)).getText().toString();
        assertTrue(answer, answer.contains("someone@example.com"));
        assertEquals(answer, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatManagerListsGroupsAndContactsFromMsgstore() throws IOException {
        makeWhatsApp();
        File avatar = make(new File(WA, "files/Avatars/" + CONTACT + ".j"));
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open(R.id.nav_wa_db, true);
        ListView list = activity.findViewById(R.id.chat_list);
        assertEquals(2, list.getAdapter().getCount());

        View group = list.getAdapter().getView(0, null, list);
        assertEquals("Family", ((TextView) group.findViewById(R.id.textNumeroNome)).getText().toString());
        assertEquals("391111111111-1500000000", ((TextView) group.findViewById(R.id.textGroupFounderNumber)).getText().toString());
        assertNotNull(((CircleImageView) group.findViewById(R.id.icona_tipo)).getDrawable());

        View contact = list.getAdapter().getView(1, null, list);
        assertEquals("391234567890", ((TextView) contact.findViewById(R.id.textNumeroNome)).getText().toString());
        assertEquals(View.GONE, contact.findViewById(R.id.textGroupFounderNumber).getVisibility());
        assertNotNull(((CircleImageView) contact.findViewById(R.id.icona_tipo)).getDrawable());
    }

    @Test
    public void chatManagerWithoutADatabaseSaysSo() {
        ListView list = (ListView) page(openBackup(true), 2).getView().findViewById(R.id.chat_list);
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals("WhatsApp's chat database could not be opened", ((TextView) list.getEmptyView()).getText().toString());
    }
}
