/*
 * Settings screen that binds fifteen color entries and one emoji-pack list to a preference file
 * named watweaks_xposed. Clicking a color entry opens a color chooser for that key. Picking an
 * emoji pack whose folder is missing offers a download, then patches and unzips the archive into
 * that folder. onCreatePreferences relies on hostActivity from onAttach, and registers this
 * fragment as the change listener that onDestroy removes. onPause and onDestroyView widen the
 * prefs file's permissions so other processes can read it, while the options menu resets every
 * color or deletes a downloaded pack.
 */
package com.renvovik.waenabler.backup;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.renvovik.waenabler.R;
import com.renvovik.waenabler.activities.MainActivity;
import com.renvovik.waenabler.models.DownloadTask;
import com.renvovik.waenabler.models.UnzipTask;
import com.kizitonwose.colorpreferencecompat.ColorPreferenceCompat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as both the change listener for the preference file and the click listener
 * for every bound entry, so both the color dialogs and the emoji-pack flow run through it.
 */
public class XposedCustomizationFragment extends PreferenceFragmentCompat
    implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

  /**
   * Color entries looked up by key in onCreatePreferences; each key is also the tag given to its
   * ColorChooserDialog and one of the keys removed by the reset menu item.
   */
  private ColorPreferenceCompat primaryColorPref;
  private ColorPreferenceCompat primaryDarkColorPref;
  private ColorPreferenceCompat accentColorPref;
  private ColorPreferenceCompat conversationDatePref;
  private ColorPreferenceCompat listTitlePref;
  private ColorPreferenceCompat listSubTitlePref;
  private ColorPreferenceCompat listInfoPref;
  private ColorPreferenceCompat attachPopupPref;
  private ColorPreferenceCompat incomingBubblePref;
  private ColorPreferenceCompat outgoingBubblePref;
  private ColorPreferenceCompat emojiPopupBodyPref;
  private ColorPreferenceCompat emojiPopupHeaderPref;
  private ColorPreferenceCompat messagesCounterColorPref;
  private ColorPreferenceCompat chatMessagesTextPref;
  private ColorPreferenceCompat navigationBarColorPref;

  /**
   * The stored value of this list selects a case in onSharedPreferenceChanged; "default" matches
   * none of them.
   */
  private ListPreference emojiPref;

  /**
   * Set only when the attached context is an AppCompatActivity and null otherwise, yet every
   * dialog, toast, file path and process call below goes through it without a check.
   */
  private AppCompatActivity hostActivity;
  private SharedPreferences sharedPrefs;

  /**
   * Per-pack folders under external storage. Each one is the existence check that decides whether
   * to offer a download, the unzip target, and the folder deleted through the remove menu.
   */
  private String nougatDir = Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/Nougat/";
  private String emojiOneDir = Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/EmojiOne/";
  private String win10Dir = Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/Win10/";
  private String facebookDir = Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/Facebook/";
  private String androidODir = Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/AndroidO/";
  private String ios11Dir = Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/iOS11/";

  /**
   * Must run before onCreatePreferences, which reads hostActivity right away.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof AppCompatActivity) {
      hostActivity = (AppCompatActivity) context;
    }
  }

  @Override public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    // Set before any preference is inflated, so the XML entries read and write this named file
    // rather than the default one.
    getPreferenceManager().setSharedPreferencesName("watweaks_xposed");
    // MODE_WORLD_READABLE is only used up to Android M
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
      // From N on, requesting world-readable mode throws a SecurityException, so private mode is
      // used; readability then comes from the permission changes in onPause and onDestroyView.
      sharedPrefs = hostActivity.getSharedPreferences("watweaks_xposed", Context.MODE_PRIVATE);
    } else {
      // Up to M the manager and the extra handle both open the file world-readable, so the
      // inflated entries write a file others can read.
      getPreferenceManager().setSharedPreferencesMode(Context.MODE_WORLD_READABLE);
      sharedPrefs = hostActivity.getSharedPreferences("watweaks_xposed", Context.MODE_WORLD_READABLE);
    }

    // Registered here and removed in onDestroy; changes to the emoji list reach
    // onSharedPreferenceChanged only through this registration.
    getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    addPreferencesFromResource(R.xml.xposed_customization);

    // Each key must exist in the XML with the matching type, since the results are cast and then
    // used without null checks below.
    primaryColorPref = (ColorPreferenceCompat) findPreference("primaryColorPrefs");
    primaryDarkColorPref = (ColorPreferenceCompat) findPreference("primaryDarkColorPrefs");
    accentColorPref = (ColorPreferenceCompat) findPreference("accentColorPrefs");
    conversationDatePref = (ColorPreferenceCompat) findPreference("conversationDatePrefs");
    listTitlePref = (ColorPreferenceCompat) findPreference("listTitlePrefs");
    listSubTitlePref = (ColorPreferenceCompat) findPreference("listSubTitlePrefs");
    listInfoPref = (ColorPreferenceCompat) findPreference("listInfoPrefs");
    attachPopupPref = (ColorPreferenceCompat) findPreference("attachPopupPrefs");
    incomingBubblePref = (ColorPreferenceCompat) findPreference("incomingBubblePrefs");
    outgoingBubblePref = (ColorPreferenceCompat) findPreference("outgoingBubblePrefs");
    emojiPopupBodyPref = (ColorPreferenceCompat) findPreference("emojiPopupBody");
    emojiPopupHeaderPref = (ColorPreferenceCompat) findPreference("emojiPopupHeader");
    emojiPref = (ListPreference) findPreference("emoji");
    messagesCounterColorPref = (ColorPreferenceCompat) findPreference("messagesCounterColorPrefs");
    chatMessagesTextPref = (ColorPreferenceCompat) findPreference("chatMessagesText");
    navigationBarColorPref = (ColorPreferenceCompat) findPreference("navigationBarColor");

    // Every entry, the emoji list included, sends clicks to onPreferenceClick, which dispatches on
    // the key.
    primaryColorPref.setOnPreferenceClickListener(this);
    primaryDarkColorPref.setOnPreferenceClickListener(this);
    accentColorPref.setOnPreferenceClickListener(this);
    conversationDatePref.setOnPreferenceClickListener(this);
    listTitlePref.setOnPreferenceClickListener(this);
    listSubTitlePref.setOnPreferenceClickListener(this);
    listInfoPref.setOnPreferenceClickListener(this);
    attachPopupPref.setOnPreferenceClickListener(this);
    incomingBubblePref.setOnPreferenceClickListener(this);
    outgoingBubblePref.setOnPreferenceClickListener(this);
    emojiPref.setOnPreferenceClickListener(this);
    emojiPopupBodyPref.setOnPreferenceClickListener(this);
    emojiPopupHeaderPref.setOnPreferenceClickListener(this);
    messagesCounterColorPref.setOnPreferenceClickListener(this);
    chatMessagesTextPref.setOnPreferenceClickListener(this);
    navigationBarColorPref.setOnPreferenceClickListener(this);

    // Shows the host's tab layout when it exists; the cast requires the host to be a MainActivity.
    if (hostActivity != null && hostActivity instanceof AppCompatActivity) {
      if (((MainActivity) hostActivity).tabLayout != null) {
        ((MainActivity) hostActivity).tabLayout.setVisibility( View.VISIBLE);
      }
    }
  }

  /**
   * Reacts only to the emoji key. For a chosen pack whose folder is missing, it shows a dialog in
   * which OK starts a DownloadTask whose callback patches and unzips the archive, and No writes
   * "default" back. Values whose folder already exists, and unknown values, leave everything
   * unchanged.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    if (key.equals("emoji")) {

      // Reads the value from the manager's file rather than the passed instance; the warning about
      // the null default is suppressed because this path runs only after the key was written.
      @SuppressWarnings("ConstantConditions") String emoji = getPreferenceManager().getSharedPreferences().getString("emoji", null);

      // A single builder is made per change event and used by whichever case needs to prompt.
      MaterialDialog.Builder builder = new MaterialDialog.Builder(hostActivity);

      switch (emoji) {

        // All six cases repeat the same flow with their own folder, archive name, label and
        // source, so a change to one usually has to be mirrored in the other five.
        case "nougat":
          // Only the folder's existence is checked, so any existing folder, whether complete or
          // not, skips the prompt.
          if (!new File(nougatDir).exists()) {
            // cancelable(false) forces a choice between downloading and reverting to default, so
            // the selection can't be left pointing at a pack that isn't on disk.
            builder.title(getString(R.string.attention_dialog_title))
                    .cancelable(false)
                    .content(getString(R.string.download_emoji_pack))
                    .positiveText(getString(android.R.string.ok))
                    .negativeText(getString(R.string.no_upper))
                    .onPositive((dialog, which) -> new DownloadTask(hostActivity,
                            "Nougat",
                            () -> {
                              // Callback handed to DownloadTask: the first byte is rewritten
                              // before UnzipTask is created, so the archive is only ever unzipped
                              // in its altered form.
                              try {
                                // Throws if the archive isn't at the expected path, for example if
                                // the download wrote elsewhere or failed, which sends control to
                                // the catch block.
                                overwriteFirstByte(new File(nougatDir + "nougat_set.zip"));
                                // Extracts into the pack folder itself, the same folder whose
                                // existence later suppresses the prompt.
                                new UnzipTask(hostActivity,
                                        "Nougat",
                                        nougatDir + "nougat_set.zip",
                                        nougatDir).execute();
                              } catch (Exception ex) {
                                // Any failure resets the selection to default, shows an error, and
                                // rebuilds the screen.
                                ex.printStackTrace();
                                // Writing "default" fires this listener again; that value matches
                                // no case, so it ends without recursion.
                                getPreferenceManager().getSharedPreferences()
                                        .edit()
                                        .putString("emoji", "default")
                                        .apply();
                                lib.ui.toast.StyledToast.error(hostActivity,
                                        getString(R.string.something_wrong),
                                        Toast.LENGTH_LONG).show();
                                // Clearing and re-inflating the screen makes the emoji list reread
                                // the stored value, so it shows "default" instead of the failed
                                // pack.
                                getPreferenceScreen().removeAll();
                                addPreferencesFromResource(R.xml.xposed_customization);
                              }
                            }).execute("https://downloads.example/packs/nougat_set.zip"))
                    .onNegative((dialog, which) -> getPreferenceManager().getSharedPreferences().edit().putString("emoji", "default").apply())
                    .show();
          }
          // Also reached when the folder already exists, which leaves the selection as it is.
          break;

        // Same flow as the first case, using emojiOneDir and emojione_set.zip; the label passed to
        // UnzipTask differs in spacing from the one given to DownloadTask.
        case "emojione":
          if (!new File(emojiOneDir).exists()) {
            builder.title(getString(R.string.attention_dialog_title))
                    .cancelable(false)
                    .content(getString(R.string.download_emoji_pack))
                    .positiveText(getString(android.R.string.ok))
                    .negativeText(getString(R.string.no_upper))
                    .onPositive((dialog, which) -> new DownloadTask(hostActivity,
                            "EmojiOne",
                            () -> {
                              try {
                                // Patches the archive before unzipping; any exception from either
                                // step falls to the reset below.
                                overwriteFirstByte(new File(emojiOneDir + "emojione_set.zip"));
                                new UnzipTask(hostActivity,
                                        "Emoji One",
                                        emojiOneDir + "emojione_set.zip",
                                        emojiOneDir).execute();
                              } catch (Exception ex) {
                                ex.printStackTrace();
                                getPreferenceManager().getSharedPreferences()
                                        .edit()
                                        .putString("emoji", "default")
                                        .apply();
                                lib.ui.toast.StyledToast.error(hostActivity,
                                        getString(R.string.something_wrong),
                                        Toast.LENGTH_LONG).show();
                                // Rebuilds the screen so the list shows the reset value.
                                getPreferenceScreen().removeAll();
                                addPreferencesFromResource(R.xml.xposed_customization);
                              }
                            }).execute("https://downloads.example/packs/emojione_set.zip"))
                    .onNegative((dialog, which) -> getPreferenceManager().getSharedPreferences().edit().putString("emoji", "default").apply())
                    .show();
          }
          break;

        // Same flow, using win10Dir and win10_set.zip.
        case "win10":
          if (!new File(win10Dir).exists()) {
            builder.title(getString(R.string.attention_dialog_title))
                    .cancelable(false)
                    .content(getString(R.string.download_emoji_pack))
                    .positiveText(getString(android.R.string.ok))
                    .negativeText(getString(R.string.no_upper))
                    .onPositive((dialog, which) -> new DownloadTask(hostActivity,
                            "Win10",
                            () -> {
                              try {
                                // Patches the archive before unzipping; any exception falls to the
                                // reset below.
                                overwriteFirstByte(new File(win10Dir + "win10_set.zip"));
                                new UnzipTask(hostActivity,
                                        "Windows 10",
                                        win10Dir + "win10_set.zip",
                                        win10Dir).execute();
                              } catch (Exception ex) {
                                ex.printStackTrace();
                                getPreferenceManager().getSharedPreferences()
                                        .edit()
                                        .putString("emoji", "default")
                                        .apply();
                                lib.ui.toast.StyledToast.error(hostActivity,
                                        getString(R.string.something_wrong),
                                        Toast.LENGTH_LONG).show();
                                // Rebuilds the screen so the list shows the reset value.
                                getPreferenceScreen().removeAll();
                                addPreferencesFromResource(R.xml.xposed_customization);
                              }
                            }).execute("https://downloads.example/packs/win10_set.zip"))
                    .onNegative((dialog, which) -> getPreferenceManager().getSharedPreferences().edit().putString("emoji", "default").apply())
                    .show();
          }
          break;

        // Same flow, but this archive's name uses a _pack suffix instead of _set, so the patch
        // path and unzip path must both carry that name.
        case "facebook":
          if (!new File(facebookDir).exists()) {
            builder.title(getString(R.string.attention_dialog_title))
                    .cancelable(false)
                    .content(getString(R.string.download_emoji_pack))
                    .positiveText(getString(android.R.string.ok))
                    .negativeText(getString(R.string.no_upper))
                    .onPositive((dialog, which) -> new DownloadTask(hostActivity,
                            "Facebook",
                            () -> {
                              try {
                                // Patches the archive before unzipping; any exception falls to the
                                // reset below.
                                overwriteFirstByte(new File(facebookDir + "facebook_pack.zip"));
                                new UnzipTask(hostActivity,
                                        "Facebook",
                                        facebookDir + "facebook_pack.zip",
                                        facebookDir).execute();
                              } catch (Exception ex) {
                                ex.printStackTrace();
                                getPreferenceManager().getSharedPreferences()
                                        .edit()
                                        .putString("emoji", "default")
                                        .apply();
                                lib.ui.toast.StyledToast.error(hostActivity,
                                        getString(R.string.something_wrong),
                                        Toast.LENGTH_LONG).show();
                                // Rebuilds the screen so the list shows the reset value.
                                getPreferenceScreen().removeAll();
                                addPreferencesFromResource(R.xml.xposed_customization);
                              }
                            }).execute("https://downloads.example/packs/facebook_pack.zip"))
                    .onNegative((dialog, which) -> getPreferenceManager().getSharedPreferences().edit().putString("emoji", "default").apply())
                    .show();
          }
          break;

        // Same flow, using androidODir and androido_set.zip; the stored value is "androido" while
        // the folder is AndroidO.
        case "androido":
          if (!new File(androidODir).exists()) {
            builder.title(getString(R.string.attention_dialog_title))
                    .cancelable(false)
                    .content(getString(R.string.download_emoji_pack))
                    .positiveText(getString(android.R.string.ok))
                    .negativeText(getString(R.string.no_upper))
                    .onPositive((dialog, which) -> new DownloadTask(hostActivity,
                            "AndroidO",
                            () -> {
                              try {
                                // Patches the archive before unzipping; any exception falls to the
                                // reset below.
                                overwriteFirstByte(new File(androidODir + "androido_set.zip"));
                                new UnzipTask(hostActivity,
                                        "Android Oreo",
                                        androidODir + "androido_set.zip",
                                        androidODir).execute();
                              } catch (Exception ex) {
                                ex.printStackTrace();
                                getPreferenceManager().getSharedPreferences()
                                        .edit()
                                        .putString("emoji", "default")
                                        .apply();
                                lib.ui.toast.StyledToast.error(hostActivity,
                                        getString(R.string.something_wrong),
                                        Toast.LENGTH_LONG).show();
                                // Rebuilds the screen so the list shows the reset value.
                                getPreferenceScreen().removeAll();
                                addPreferencesFromResource(R.xml.xposed_customization);
                              }
                            }).execute("https://downloads.example/packs/androido_set.zip"))
                    .onNegative((dialog, which) -> getPreferenceManager().getSharedPreferences().edit().putString("emoji", "default").apply())
                    .show();
          }
          break;

        // Same flow, using ios11Dir and ios11_set.zip; the stored value is "ios11" while the
        // folder is iOS11.
        case "ios11":
          if (!new File(ios11Dir).exists()) {
            builder.title(getString(R.string.attention_dialog_title))
                    .cancelable(false)
                    .content(getString(R.string.download_emoji_pack))
                    .positiveText(getString(android.R.string.ok))
                    .negativeText(getString(R.string.no_upper))
                    .onPositive((dialog, which) -> new DownloadTask(hostActivity,
                            "iOS11",
                            () -> {
                              try {
                                // Patches the archive before unzipping; any exception falls to the
                                // reset below.
                                overwriteFirstByte(new File(ios11Dir + "ios11_set.zip"));
                                new UnzipTask(hostActivity,
                                        "iOS 11",
                                        ios11Dir + "ios11_set.zip",
                                        ios11Dir).execute();
                              } catch (Exception ex) {
                                ex.printStackTrace();
                                getPreferenceManager().getSharedPreferences()
                                        .edit()
                                        .putString("emoji", "default")
                                        .apply();
                                lib.ui.toast.StyledToast.error(hostActivity,
                                        getString(R.string.something_wrong),
                                        Toast.LENGTH_LONG).show();
                                // Rebuilds the screen so the list shows the reset value.
                                getPreferenceScreen().removeAll();
                                addPreferencesFromResource(R.xml.xposed_customization);
                              }
                            }).execute("https://downloads.example/packs/ios11_set.zip"))
                    .onNegative((dialog, which) -> getPreferenceManager().getSharedPreferences().edit().putString("emoji", "default").apply())
                    .show();
          }
          break;

      }
    }
  }

  // Replaces the first byte of the downloaded archive with 'P'
  private static void overwriteFirstByte(File file) throws IOException {
    // Read-write mode opens the existing file without truncating it, so only byte 0 changes and
    // the length stays the same. A missing file throws FileNotFoundException, which every caller
    // catches.
    RandomAccessFile raf = new RandomAccessFile(file, "rw");
    raf.seek(0L);
    // writeBytes writes the low byte of each char, so this one-char string writes exactly one byte
    // at offset 0.
    raf.writeBytes("P");
    raf.close();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
    // fragment.
    setHasOptionsMenu(true);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreatePreferences, so no change events reach a destroyed
    // fragment.
    getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
  }

  /**
   * Compares the clicked key with each color key, preselects the stored color or a resource
   * default, and shows a ColorChooserDialog tagged with that key. Because it is shown on
   * hostActivity, the host receives the chosen color and can use the tag to tell which key to
   * store.
   */
  @Override public boolean onPreferenceClick(Preference preference) {
    if (preference.getKey().equals("primaryColorPrefs")) {
      // getInt falls back to the resource color when no value is stored, for example after the
      // reset menu item removed the key. Alpha input is off, so user-entered colors carry no
      // transparency.
      int originalColor = getPreferenceManager().getSharedPreferences().getInt("primaryColorPrefs", getResources().getColor(R.color.wa_primary));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_toolbar_color_title).allowUserColorInputAlpha(false).preselect(originalColor).tag("primaryColorPrefs").doneButton(R.string.done).cancelButton(
              R.string.dialog_button_cancel).backButton(R.string.md_back_label).allowUserColorInput(true).show(hostActivity);
    }
    if (preference.getKey().equals("primaryDarkColorPrefs")) {
      int originalColor = getPreferenceManager().getSharedPreferences().getInt("primaryDarkColorPrefs", getResources().getColor(R.color.wa_primary_dark));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_statusbar_color_title).allowUserColorInputAlpha(false).preselect(originalColor).tag("primaryDarkColorPrefs").doneButton(R.string.done).cancelButton(
              R.string.dialog_button_cancel).backButton(R.string.md_back_label).allowUserColorInput(true).show(hostActivity);
    }
    if (preference.getKey().equals("accentColorPrefs")) {
      int originalColor = getPreferenceManager().getSharedPreferences().getInt("accentColorPrefs", getResources().getColor(R.color.wa_accent));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_accent_color_title).allowUserColorInputAlpha(false).preselect(originalColor).tag("accentColorPrefs").doneButton(R.string.done).cancelButton(
              R.string.dialog_button_cancel).backButton(R.string.md_back_label).allowUserColorInput(true).show(hostActivity);
    }
    if (preference.getKey().equals("conversationDatePrefs")) {
      int originalColor = getPreferenceManager().getSharedPreferences().getInt("conversationDatePrefs", getResources().getColor(R.color.wa_conversation_row_date));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_conv_time_color_title).allowUserColorInputAlpha(false).preselect(originalColor).tag("conversationDatePrefs").doneButton(R.string.done).cancelButton(
              R.string.dialog_button_cancel).backButton(R.string.md_back_label).allowUserColorInput(true).show(hostActivity);
    }
    if (preference.getKey().equals("listTitlePrefs")) {
      int originalColor = getPreferenceManager().getSharedPreferences().getInt("listTitlePrefs", getResources().getColor(R.color.wa_list_item_title));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_list_title_color_title).allowUserColorInputAlpha(false).preselect(originalColor).tag("listTitlePrefs").doneButton(R.string.done).cancelButton(
              R.string.dialog_button_cancel).backButton(R.string.md_back_label).allowUserColorInput(true).show(hostActivity);
    }
    if (preference.getKey().equals("listSubTitlePrefs")) {
      int originalColor = getPreferenceManager().getSharedPreferences().getInt("listSubTitlePrefs", getResources().getColor(R.color.wa_list_item_sub_title));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_list_subtitle_color_title).allowUserColorInputAlpha(false).preselect(originalColor).tag("listSubTitlePrefs").doneButton(R.string.done).cancelButton(
              R.string.dialog_button_cancel).backButton(R.string.md_back_label).allowUserColorInput(true).show(hostActivity);
    }
    if (preference.getKey().equals("listInfoPrefs")) {
      int originalColor = getPreferenceManager().getSharedPreferences().getInt("listInfoPrefs", getResources().getColor(R.color.wa_list_item_info));
      // This entry, like the two emoji-popup entries, uses the app name as its dialog title
      // instead of a dedicated string.
      new ColorChooserDialog.Builder(hostActivity, R.string.app_name).allowUserColorInputAlpha(false).preselect(originalColor).tag("listInfoPrefs").doneButton(R.string.done).cancelButton(
              R.string.dialog_button_cancel).backButton(R.string.md_back_label).allowUserColorInput(true).show(hostActivity);
    }
    if (preference.getKey().equals("attachPopupPrefs")) {
      int originalColor = getPreferenceManager().getSharedPreferences().getInt("attachPopupPrefs", getResources().getColor(R.color.wa_attach_popup_background));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_attach_popup_color_title).allowUserColorInputAlpha(false).preselect(originalColor).tag("attachPopupPrefs").doneButton(R.string.done).cancelButton(
              R.string.dialog_button_cancel).backButton(R.string.md_back_label).allowUserColorInput(true).show(hostActivity);
    }
    if (preference.getKey().equals("incomingBubblePrefs")) {
      // The default here is the plain white resource, not a dedicated bubble color.
      int originalColor = getPreferenceManager().getSharedPreferences().getInt("incomingBubblePrefs", getResources().getColor(R.color.white));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_incoming_bubble_color_title).allowUserColorInputAlpha(false).preselect(originalColor).tag("incomingBubblePrefs").doneButton(R.string.done).cancelButton(
              R.string.dialog_button_cancel).backButton(R.string.md_back_label).allowUserColorInput(true).show(hostActivity);
    }
    if (preference.getKey().equals("outgoingBubblePrefs")) {
      int originalColor = getPreferenceManager().getSharedPreferences().getInt("outgoingBubblePrefs", getResources().getColor(R.color.wa_outgoing_bubble));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_outgoing_bubble_color_title).allowUserColorInputAlpha(false).preselect(originalColor).tag("outgoingBubblePrefs").doneButton(R.string.done).cancelButton(
              R.string.dialog_button_cancel).backButton(R.string.md_back_label).allowUserColorInput(true).show(hostActivity);
    }
    if (preference.getKey().equals("emojiPopupBody")) {
      int originalColor = getPreferenceManager().getSharedPreferences().getInt("emojiPopupBody", getResources().getColor(R.color.wa_emoji_popup_body));
      new ColorChooserDialog.Builder(hostActivity, R.string.app_name).allowUserColorInputAlpha(false).preselect(originalColor).tag("emojiPopupBody").doneButton(R.string.done).cancelButton(
              R.string.dialog_button_cancel).backButton(R.string.md_back_label).allowUserColorInput(true).show(hostActivity);
    }
    if (preference.getKey().equals("emojiPopupHeader")) {
      // The header falls back to the same default resource as the body, so both start out with the
      // same preselected color.
      int originalColor = getPreferenceManager().getSharedPreferences().getInt("emojiPopupHeader", getResources().getColor(R.color.wa_emoji_popup_body));
      new ColorChooserDialog.Builder(hostActivity, R.string.app_name).allowUserColorInputAlpha(false).preselect(originalColor).tag("emojiPopupHeader").doneButton(R.string.done).cancelButton(
              R.string.dialog_button_cancel).backButton(R.string.md_back_label).allowUserColorInput(true).show(hostActivity);
    }
    if (preference.getKey().equals("messagesCounterColorPrefs")) {
      int originalColor = getPreferenceManager().getSharedPreferences().getInt("messagesCounterColorPrefs", getResources().getColor(R.color.wa_messages_counter));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_messages_counter_color_title).allowUserColorInputAlpha(false).preselect(originalColor).tag("messagesCounterColorPrefs").doneButton(R.string.done).cancelButton(
              R.string.dialog_button_cancel).backButton(R.string.md_back_label).allowUserColorInput(true).show(hostActivity);
    }
    if (preference.getKey().equals("chatMessagesText")) {
      // The default is the plain black resource.
      int originalColor = getPreferenceManager().getSharedPreferences().getInt("chatMessagesText", getResources().getColor(R.color.black));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_messages_text_color_title).allowUserColorInputAlpha(false).preselect(originalColor).tag("chatMessagesText").doneButton(R.string.done).cancelButton(
              R.string.dialog_button_cancel).backButton(R.string.md_back_label).allowUserColorInput(true).show(hostActivity);
    }
    if (preference.getKey().equals("navigationBarColor")) {
      int originalColor = getPreferenceManager().getSharedPreferences().getInt("navigationBarColor", getResources().getColor(R.color.wa_navigation_bar_color));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_navigation_bar_color_title).allowUserColorInputAlpha(false).preselect(originalColor).tag("navigationBarColor").doneButton(R.string.done).cancelButton(
              R.string.dialog_button_cancel).backButton(R.string.md_back_label).allowUserColorInput(true).show(hostActivity);
    }
    // Returning false leaves the click unconsumed, so the emoji list, which matches no branch,
    // still opens its own choice dialog.
    return false;
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Inflates through the host's inflater rather than the one passed in; either way the items are
    // added to the given menu.
    hostActivity.getMenuInflater().inflate(R.menu.tab_xposed_customization_menu, menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Removing each color key makes every later getInt fall back to its resource default. Then
      // the hard-coded target package's background process is killed so it picks up the reset the
      // next time it starts.
      case R.id.resetColorMenu:
        // The keys listed here must match the fifteen keys handled in onPreferenceClick, or a
        // color would survive the reset.
        getPreferenceManager().getSharedPreferences().edit().remove("primaryColorPrefs").apply();
        getPreferenceManager().getSharedPreferences().edit().remove("primaryDarkColorPrefs").apply();
        getPreferenceManager().getSharedPreferences().edit().remove("accentColorPrefs").apply();
        getPreferenceManager().getSharedPreferences().edit().remove("conversationDatePrefs").apply();
        getPreferenceManager().getSharedPreferences().edit().remove("listTitlePrefs").apply();
        getPreferenceManager().getSharedPreferences().edit().remove("listSubTitlePrefs").apply();
        getPreferenceManager().getSharedPreferences().edit().remove("listInfoPrefs").apply();
        getPreferenceManager().getSharedPreferences().edit().remove("attachPopupPrefs").apply();
        getPreferenceManager().getSharedPreferences().edit().remove("incomingBubblePrefs").apply();
        getPreferenceManager().getSharedPreferences().edit().remove("outgoingBubblePrefs").apply();
        getPreferenceManager().getSharedPreferences().edit().remove("emojiPopupBody").apply();
        getPreferenceManager().getSharedPreferences().edit().remove("emojiPopupHeader").apply();
        getPreferenceManager().getSharedPreferences().edit().remove("messagesCounterColorPrefs").apply();
        getPreferenceManager().getSharedPreferences().edit().remove("chatMessagesText").apply();
        getPreferenceManager().getSharedPreferences().edit().remove("navigationBarColor").apply();

        ((ActivityManager) hostActivity.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses("com.whatsapp");
        // Returns true to mark the item handled, while the remove item breaks out and falls
        // through to the superclass call.
        return true;

      case R.id.removeEmojiSet:
        // Lists the shared parent of the six pack folders; listFiles returns null when it is
        // missing or unreadable, which leaves the list empty.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/");
        File[] dirs = file.listFiles();
        List<String> directories = new ArrayList<>();

        if (dirs != null) {
          for (File directory : dirs) {
            // Skips .nomedia so only pack folders are offered; any other stray entry is listed as
            // well but is ignored by the default case below.
            if (!directory.getName().equals(".nomedia")) {
              directories.add(directory.getName());
            }
          }
        }

        // With nothing to list, an info toast is shown instead of an empty dialog.
        if (!directories.isEmpty()) {
          new MaterialDialog.Builder(hostActivity).title(getString(R.string.menu_remove_emoji_set)).items(directories).itemsCallback((dialog, view, which, text) -> {
            File dir;
            // Maps the chosen name back to its path field; these names must match the folder names
            // used in the path fields exactly, case included.
            switch (text.toString()) {
              case "Nougat":
                dir = new File(nougatDir);
                break;

              case "EmojiOne":
                dir = new File(emojiOneDir);
                break;

              case "Win10":
                dir = new File(win10Dir);
                break;

              case "Facebook":
                dir = new File(facebookDir);
                break;

              case "AndroidO":
                dir = new File(androidODir);
                break;

              case "iOS11":
                dir = new File(ios11Dir);
                break;

              default:
                // A name that matches no known pack returns without deleting anything.
                return;
            }

            // Deletion and the selection reset run only after the user picks an item.
            deleteEmojiSet(dir);
          }).show();
        } else {
          lib.ui.toast.StyledToast.info(hostActivity, getString(R.string.no_emoji_set_downloaded_toast), Toast.LENGTH_SHORT).show();
        }
        break;
    }
    // Reached for the remove item and for any item this fragment doesn't handle.
    return super.onOptionsItemSelected(item);

  }

  @SuppressWarnings("ResultOfMethodCallIgnored") @SuppressLint("SetWorldReadable")
  @Override public void onPause() {
    super.onPause();

    // Walks from the app's data folder through shared_prefs to the prefs file, because every level
    // of the path must be traversable for another process to reach the file.
    File prefs = new File(hostActivity.getApplicationInfo().dataDir);
    File prefs1 = new File(prefs, "shared_prefs");
    File prefs2 = new File(prefs1, "watweaks_xposed.xml");

    // Runs only once the file exists, so nothing is changed before the first value is written;
    // return values are ignored, so a failed change is silent.
    if (prefs2.exists()) {
      // Passing false as ownerOnly grants the bit to all users; execute on a folder allows
      // traversal, and on the file it has no effect on reading.
      prefs.setReadable(true, false);
      prefs.setExecutable(true, false);
      prefs1.setReadable(true, false);
      prefs1.setExecutable(true, false);
      prefs2.setReadable(true, false);
      prefs2.setExecutable(true, false);
    }
  }

  @SuppressWarnings("ResultOfMethodCallIgnored") @SuppressLint("SetWorldReadable")
  @Override public void onDestroyView() {
    super.onDestroyView();

    // Repeats the permission change from onPause when the view is torn down, so the same three
    // levels end up readable either way.
    File baseDirectory = new File(hostActivity.getApplicationInfo().dataDir);
    File preferencesDirectory = new File(baseDirectory, "shared_prefs");
    File preferencesOfApplication = new File(preferencesDirectory, "watweaks_xposed.xml");

    // Same existence check as in onPause; the six calls below must cover all three levels for the
    // file to be reachable.
    if (preferencesOfApplication.exists()) {
      baseDirectory.setReadable(true, false);
      baseDirectory.setExecutable(true, false);
      preferencesDirectory.setReadable(true, false);
      preferencesDirectory.setExecutable(true, false);
      preferencesOfApplication.setReadable(true, false);
      preferencesOfApplication.setExecutable(true, false);
    }
  }

  /**
   * Deletes the pack folder recursively, confirms with a toast, sets the selection to default, and
   * kills the target package's background process so it stops using the removed pack. The reset
   * happens even when the deleted pack wasn't the selected one, and it fires
   * onSharedPreferenceChanged with "default", which matches no case.
   */
  private void deleteEmojiSet(File dir) {

    try {
      // Any IOException skips the reset and the kill, leaving the selection pointing at whatever
      // pack was stored before.
      org.apache.commons.io.FileUtils.deleteDirectory(dir);
      lib.ui.toast.StyledToast.confirm(hostActivity,
              getString(R.string.done),
              Toast.LENGTH_SHORT).show();

      getPreferenceManager().getSharedPreferences()
              .edit()
              .putString("emoji", "default")
              .apply();

      ((ActivityManager) hostActivity.getSystemService(
              Context.ACTIVITY_SERVICE)).killBackgroundProcesses("com.whatsapp");
    } catch (IOException ex) {
      // On failure only an error toast is shown; the folder may be partly deleted while the
      // selection is unchanged.
      ex.printStackTrace();
      lib.ui.toast.StyledToast.error(hostActivity,
              getString(R.string.something_wrong),
              Toast.LENGTH_SHORT).show();
    }
  }

}
