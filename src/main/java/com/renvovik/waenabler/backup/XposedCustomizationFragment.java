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

public class XposedCustomizationFragment extends PreferenceFragmentCompat
    implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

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

  private ListPreference emojiPref;

  private AppCompatActivity hostActivity;
  private SharedPreferences sharedPrefs;

  private String nougatDir = Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/Nougat/";
  private String emojiOneDir = Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/EmojiOne/";
  private String win10Dir = Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/Win10/";
  private String facebookDir = Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/Facebook/";
  private String androidODir = Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/AndroidO/";
  private String ios11Dir = Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/iOS11/";

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof AppCompatActivity) {
      hostActivity = (AppCompatActivity) context;
    }
  }

  @Override public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    a().a("watweaks_xposed");
    // MODE_WORLD_READABLE is only used up to Android M
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
      sharedPrefs = hostActivity.getSharedPreferences("watweaks_xposed", Context.MODE_PRIVATE);
    } else {
      a().a(Context.MODE_WORLD_READABLE);
      sharedPrefs = hostActivity.getSharedPreferences("watweaks_xposed", Context.MODE_WORLD_READABLE);
    }

    a().c().registerOnSharedPreferenceChangeListener(this);
    b(R.xml.xposed_customization);

    primaryColorPref = (ColorPreferenceCompat) a("primaryColorPrefs");
    primaryDarkColorPref = (ColorPreferenceCompat) a("primaryDarkColorPrefs");
    accentColorPref = (ColorPreferenceCompat) a("accentColorPrefs");
    conversationDatePref = (ColorPreferenceCompat) a("conversationDatePrefs");
    listTitlePref = (ColorPreferenceCompat) a("listTitlePrefs");
    listSubTitlePref = (ColorPreferenceCompat) a("listSubTitlePrefs");
    listInfoPref = (ColorPreferenceCompat) a("listInfoPrefs");
    attachPopupPref = (ColorPreferenceCompat) a("attachPopupPrefs");
    incomingBubblePref = (ColorPreferenceCompat) a("incomingBubblePrefs");
    outgoingBubblePref = (ColorPreferenceCompat) a("outgoingBubblePrefs");
    emojiPopupBodyPref = (ColorPreferenceCompat) a("emojiPopupBody");
    emojiPopupHeaderPref = (ColorPreferenceCompat) a("emojiPopupHeader");
    emojiPref = (ListPreference) a("emoji");
    messagesCounterColorPref = (ColorPreferenceCompat) a("messagesCounterColorPrefs");
    chatMessagesTextPref = (ColorPreferenceCompat) a("chatMessagesText");
    navigationBarColorPref = (ColorPreferenceCompat) a("navigationBarColor");

    primaryColorPref.a(this);
    primaryDarkColorPref.a(this);
    accentColorPref.a(this);
    conversationDatePref.a(this);
    listTitlePref.a(this);
    listSubTitlePref.a(this);
    listInfoPref.a(this);
    attachPopupPref.a(this);
    incomingBubblePref.a(this);
    outgoingBubblePref.a(this);
    emojiPref.a(this);
    emojiPopupBodyPref.a(this);
    emojiPopupHeaderPref.a(this);
    messagesCounterColorPref.a(this);
    chatMessagesTextPref.a(this);
    navigationBarColorPref.a(this);

    if (hostActivity != null && hostActivity instanceof AppCompatActivity) {
      if (((MainActivity) hostActivity).toggleView != null) {
        ((MainActivity) hostActivity).toggleView.setVisibility( View.VISIBLE);
      }
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    if (key.equals("emoji")) {

      @SuppressWarnings("ConstantConditions") String emoji = a().c().getString("emoji", null);

      MaterialDialog.Builder builder = new MaterialDialog.Builder(hostActivity);

      switch (emoji) {

        case "nougat":
          if (!new File(nougatDir).exists()) {
            builder.a(getString(R.string.attention_dialog_title))
                    .a(false)
                    .b(getString(R.string.download_emoji_pack))
                    .c(getString(android.R.string.ok))
                    .e(getString(R.string.no_upper))
                    .a((dialog, which) -> new DownloadTask(hostActivity,
                            "Nougat",
                            () -> {
                              try {
                                overwriteFirstByte(new File(nougatDir + "nougat_set.zip"));
                                new UnzipTask(hostActivity,
                                        "Nougat",
                                        nougatDir + "nougat_set.zip",
                                        nougatDir).execute();
                              } catch (Exception ex) {
                                com.google.a.a.a.a.a.a_2.a(ex);
                                a().c()
                                        .edit()
                                        .putString("emoji", "default")
                                        .apply();
                                a.a.a.b_2.d(hostActivity,
                                        getString(R.string.something_wrong),
                                        Toast.LENGTH_LONG).show();
                                b().e();
                                b(R.xml.xposed_customization);
                              }
                            }).execute("https://downloads.example/packs/nougat_set.zip"))
                    .b((dialog, which) -> a().c().edit().putString("emoji", "default").apply())
                    .c();
          }
          break;

        case "emojione":
          if (!new File(emojiOneDir).exists()) {
            builder.a(getString(R.string.attention_dialog_title))
                    .a(false)
                    .b(getString(R.string.download_emoji_pack))
                    .c(getString(android.R.string.ok))
                    .e(getString(R.string.no_upper))
                    .a((dialog, which) -> new DownloadTask(hostActivity,
                            "EmojiOne",
                            () -> {
                              try {
                                overwriteFirstByte(new File(emojiOneDir + "emojione_set.zip"));
                                new UnzipTask(hostActivity,
                                        "Emoji One",
                                        emojiOneDir + "emojione_set.zip",
                                        emojiOneDir).execute();
                              } catch (Exception ex) {
                                com.google.a.a.a.a.a.a_2.a(ex);
                                a().c()
                                        .edit()
                                        .putString("emoji", "default")
                                        .apply();
                                a.a.a.b_2.d(hostActivity,
                                        getString(R.string.something_wrong),
                                        Toast.LENGTH_LONG).show();
                                b().e();
                                b(R.xml.xposed_customization);
                              }
                            }).execute("https://downloads.example/packs/emojione_set.zip"))
                    .b((dialog, which) -> a().c().edit().putString("emoji", "default").apply())
                    .c();
          }
          break;

        case "win10":
          if (!new File(win10Dir).exists()) {
            builder.a(getString(R.string.attention_dialog_title))
                    .a(false)
                    .b(getString(R.string.download_emoji_pack))
                    .c(getString(android.R.string.ok))
                    .e(getString(R.string.no_upper))
                    .a((dialog, which) -> new DownloadTask(hostActivity,
                            "Win10",
                            () -> {
                              try {
                                overwriteFirstByte(new File(win10Dir + "win10_set.zip"));
                                new UnzipTask(hostActivity,
                                        "Windows 10",
                                        win10Dir + "win10_set.zip",
                                        win10Dir).execute();
                              } catch (Exception ex) {
                                com.google.a.a.a.a.a.a_2.a(ex);
                                a().c()
                                        .edit()
                                        .putString("emoji", "default")
                                        .apply();
                                a.a.a.b_2.d(hostActivity,
                                        getString(R.string.something_wrong),
                                        Toast.LENGTH_LONG).show();
                                b().e();
                                b(R.xml.xposed_customization);
                              }
                            }).execute("https://downloads.example/packs/win10_set.zip"))
                    .b((dialog, which) -> a().c().edit().putString("emoji", "default").apply())
                    .c();
          }
          break;

        case "facebook":
          if (!new File(facebookDir).exists()) {
            builder.a(getString(R.string.attention_dialog_title))
                    .a(false)
                    .b(getString(R.string.download_emoji_pack))
                    .c(getString(android.R.string.ok))
                    .e(getString(R.string.no_upper))
                    .a((dialog, which) -> new DownloadTask(hostActivity,
                            "Facebook",
                            () -> {
                              try {
                                overwriteFirstByte(new File(facebookDir + "facebook_pack.zip"));
                                new UnzipTask(hostActivity,
                                        "Facebook",
                                        facebookDir + "facebook_pack.zip",
                                        facebookDir).execute();
                              } catch (Exception ex) {
                                com.google.a.a.a.a.a.a_2.a(ex);
                                com.google.a.a.a.a.a.a_2.a(ex);
                                a().c()
                                        .edit()
                                        .putString("emoji", "default")
                                        .apply();
                                a.a.a.b_2.d(hostActivity,
                                        getString(R.string.something_wrong),
                                        Toast.LENGTH_LONG).show();
                                b().e();
                                b(R.xml.xposed_customization);
                              }
                            }).execute("https://downloads.example/packs/facebook_pack.zip"))
                    .b((dialog, which) -> a().c().edit().putString("emoji", "default").apply())
                    .c();
          }
          break;

        case "androido":
          if (!new File(androidODir).exists()) {
            builder.a(getString(R.string.attention_dialog_title))
                    .a(false)
                    .b(getString(R.string.download_emoji_pack))
                    .c(getString(android.R.string.ok))
                    .e(getString(R.string.no_upper))
                    .a((dialog, which) -> new DownloadTask(hostActivity,
                            "AndroidO",
                            () -> {
                              try {
                                overwriteFirstByte(new File(androidODir + "androido_set.zip"));
                                new UnzipTask(hostActivity,
                                        "Android Oreo",
                                        androidODir + "androido_set.zip",
                                        androidODir).execute();
                              } catch (Exception ex) {
                                com.google.a.a.a.a.a.a_2.a(ex);
                                com.google.a.a.a.a.a.a_2.a(ex);
                                a().c()
                                        .edit()
                                        .putString("emoji", "default")
                                        .apply();
                                a.a.a.b_2.d(hostActivity,
                                        getString(R.string.something_wrong),
                                        Toast.LENGTH_LONG).show();
                                b().e();
                                b(R.xml.xposed_customization);
                              }
                            }).execute("https://downloads.example/packs/androido_set.zip"))
                    .b((dialog, which) -> a().c().edit().putString("emoji", "default").apply())
                    .c();
          }
          break;

        case "ios11":
          if (!new File(ios11Dir).exists()) {
            builder.a(getString(R.string.attention_dialog_title))
                    .a(false)
                    .b(getString(R.string.download_emoji_pack))
                    .c(getString(android.R.string.ok))
                    .e(getString(R.string.no_upper))
                    .a((dialog, which) -> new DownloadTask(hostActivity,
                            "iOS11",
                            () -> {
                              try {
                                overwriteFirstByte(new File(ios11Dir + "ios11_set.zip"));
                                new UnzipTask(hostActivity,
                                        "iOS 11",
                                        ios11Dir + "ios11_set.zip",
                                        ios11Dir).execute();
                              } catch (Exception ex) {
                                com.google.a.a.a.a.a.a_2.a(ex);
                                com.google.a.a.a.a.a.a_2.a(ex);
                                a().c()
                                        .edit()
                                        .putString("emoji", "default")
                                        .apply();
                                a.a.a.b_2.d(hostActivity,
                                        getString(R.string.something_wrong),
                                        Toast.LENGTH_LONG).show();
                                b().e();
                                b(R.xml.xposed_customization);
                              }
                            }).execute("https://downloads.example/packs/ios11_set.zip"))
                    .b((dialog, which) -> a().c().edit().putString("emoji", "default").apply())
                    .c();
          }
          break;

      }
    }
  }

  // Replaces the first byte of the downloaded archive with 'P'
  private static void overwriteFirstByte(File file) throws IOException {
    file.length();
    RandomAccessFile raf = new RandomAccessFile(file, "rw");
    raf.seek(0L);
    raf.writeBytes("P");
    raf.close();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    a().c().unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override public boolean onPreferenceClick(Preference preference) {
    if (preference.C().equals("primaryColorPrefs")) {
      int originalColor = a().c().getInt("primaryColorPrefs", getResources().getColor(R.color.wa_primary));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_toolbar_color_title).b(false).a(originalColor).a("primaryColorPrefs").b(R.string.done).d(
              R.string.dialog_button_cancel).c(R.string.md_back_label).a(true).a(hostActivity);
    }
    if (preference.C().equals("primaryDarkColorPrefs")) {
      int originalColor = a().c().getInt("primaryDarkColorPrefs", getResources().getColor(R.color.wa_primary_dark));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_statusbar_color_title).b(false).a(originalColor).a("primaryDarkColorPrefs").b(R.string.done).d(
              R.string.dialog_button_cancel).c(R.string.md_back_label).a(true).a(hostActivity);
    }
    if (preference.C().equals("accentColorPrefs")) {
      int originalColor = a().c().getInt("accentColorPrefs", getResources().getColor(R.color.wa_accent));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_accent_color_title).b(false).a(originalColor).a("accentColorPrefs").b(R.string.done).d(
              R.string.dialog_button_cancel).c(R.string.md_back_label).a(true).a(hostActivity);
    }
    if (preference.C().equals("conversationDatePrefs")) {
      int originalColor = a().c().getInt("conversationDatePrefs", getResources().getColor(R.color.wa_conversation_row_date));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_conv_time_color_title).b(false).a(originalColor).a("conversationDatePrefs").b(R.string.done).d(
              R.string.dialog_button_cancel).c(R.string.md_back_label).a(true).a(hostActivity);
    }
    if (preference.C().equals("listTitlePrefs")) {
      int originalColor = a().c().getInt("listTitlePrefs", getResources().getColor(R.color.wa_list_item_title));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_list_title_color_title).b(false).a(originalColor).a("listTitlePrefs").b(R.string.done).d(
              R.string.dialog_button_cancel).c(R.string.md_back_label).a(true).a(hostActivity);
    }
    if (preference.C().equals("listSubTitlePrefs")) {
      int originalColor = a().c().getInt("listSubTitlePrefs", getResources().getColor(R.color.wa_list_item_sub_title));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_list_subtitle_color_title).b(false).a(originalColor).a("listSubTitlePrefs").b(R.string.done).d(
              R.string.dialog_button_cancel).c(R.string.md_back_label).a(true).a(hostActivity);
    }
    if (preference.C().equals("listInfoPrefs")) {
      int originalColor = a().c().getInt("listInfoPrefs", getResources().getColor(R.color.wa_list_item_info));
      new ColorChooserDialog.Builder(hostActivity, R.string.app_name).b(false).a(originalColor).a("listInfoPrefs").b(R.string.done).d(
              R.string.dialog_button_cancel).c(R.string.md_back_label).a(true).a(hostActivity);
    }
    if (preference.C().equals("attachPopupPrefs")) {
      int originalColor = a().c().getInt("attachPopupPrefs", getResources().getColor(R.color.wa_attach_popup_background));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_attach_popup_color_title).b(false).a(originalColor).a("attachPopupPrefs").b(R.string.done).d(
              R.string.dialog_button_cancel).c(R.string.md_back_label).a(true).a(hostActivity);
    }
    if (preference.C().equals("incomingBubblePrefs")) {
      int originalColor = a().c().getInt("incomingBubblePrefs", getResources().getColor(R.color.white));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_incoming_bubble_color_title).b(false).a(originalColor).a("incomingBubblePrefs").b(R.string.done).d(
              R.string.dialog_button_cancel).c(R.string.md_back_label).a(true).a(hostActivity);
    }
    if (preference.C().equals("outgoingBubblePrefs")) {
      int originalColor = a().c().getInt("outgoingBubblePrefs", getResources().getColor(R.color.wa_outgoing_bubble));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_outgoing_bubble_color_title).b(false).a(originalColor).a("outgoingBubblePrefs").b(R.string.done).d(
              R.string.dialog_button_cancel).c(R.string.md_back_label).a(true).a(hostActivity);
    }
    if (preference.C().equals("emojiPopupBody")) {
      int originalColor = a().c().getInt("emojiPopupBody", getResources().getColor(R.color.wa_emoji_popup_body));
      new ColorChooserDialog.Builder(hostActivity, R.string.app_name).b(false).a(originalColor).a("emojiPopupBody").b(R.string.done).d(
              R.string.dialog_button_cancel).c(R.string.md_back_label).a(true).a(hostActivity);
    }
    if (preference.C().equals("emojiPopupHeader")) {
      int originalColor = a().c().getInt("emojiPopupHeader", getResources().getColor(R.color.wa_emoji_popup_body));
      new ColorChooserDialog.Builder(hostActivity, R.string.app_name).b(false).a(originalColor).a("emojiPopupHeader").b(R.string.done).d(
              R.string.dialog_button_cancel).c(R.string.md_back_label).a(true).a(hostActivity);
    }
    if (preference.C().equals("messagesCounterColorPrefs")) {
      int originalColor = a().c().getInt("messagesCounterColorPrefs", getResources().getColor(R.color.wa_messages_counter));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_messages_counter_color_title).b(false).a(originalColor).a("messagesCounterColorPrefs").b(R.string.done).d(
              R.string.dialog_button_cancel).c(R.string.md_back_label).a(true).a(hostActivity);
    }
    if (preference.C().equals("chatMessagesText")) {
      int originalColor = a().c().getInt("chatMessagesText", getResources().getColor(R.color.black));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_messages_text_color_title).b(false).a(originalColor).a("chatMessagesText").b(R.string.done).d(
              R.string.dialog_button_cancel).c(R.string.md_back_label).a(true).a(hostActivity);
    }
    if (preference.C().equals("navigationBarColor")) {
      int originalColor = a().c().getInt("navigationBarColor", getResources().getColor(R.color.wa_navigation_bar_color));
      new ColorChooserDialog.Builder(hostActivity, R.string.pref_navigation_bar_color_title).b(false).a(originalColor).a("navigationBarColor").b(R.string.done).d(
              R.string.dialog_button_cancel).c(R.string.md_back_label).a(true).a(hostActivity);
    }
    return false;
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    hostActivity.getMenuInflater().inflate(R.menu.tab_xposed_customization_menu, menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.resetColorMenu:
        a().c().edit().remove("primaryColorPrefs").apply();
        a().c().edit().remove("primaryDarkColorPrefs").apply();
        a().c().edit().remove("accentColorPrefs").apply();
        a().c().edit().remove("conversationDatePrefs").apply();
        a().c().edit().remove("listTitlePrefs").apply();
        a().c().edit().remove("listSubTitlePrefs").apply();
        a().c().edit().remove("listInfoPrefs").apply();
        a().c().edit().remove("attachPopupPrefs").apply();
        a().c().edit().remove("emojiPopupBody").apply();
        a().c().edit().remove("emojiPopupHeader").apply();
        a().c().edit().remove("messagesCounterColorPrefs").apply();
        a().c().edit().remove("chatMessagesText").apply();
        a().c().edit().remove("navigationBarColor").apply();

        ((ActivityManager) hostActivity.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses("com.whatsapp");
        return true;

      case R.id.removeEmojiSet:
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/");
        File[] dirs = file.listFiles();
        List<String> directories = new ArrayList<>();

        if (dirs != null) {
          for (File directory : dirs) {
            if (!directory.getName().equals(".nomedia")) {
              directories.add(directory.getName());
            }
          }
        }

        if (!directories.isEmpty()) {
          new MaterialDialog.Builder(hostActivity).a(getString(R.string.menu_remove_emoji_set)).a(directories).a((dialog, view, which, text) -> {
            File dir;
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
                return;
            }

            deleteEmojiSet(dir);
          }).c();
        } else {
          a.a.a.b_2.b(hostActivity, getString(R.string.no_emoji_set_downloaded_toast), Toast.LENGTH_SHORT).show();
        }
        break;
    }
    return super.onOptionsItemSelected(item);

  }

  @SuppressWarnings("ResultOfMethodCallIgnored") @SuppressLint("SetWorldReadable")
  @Override public void onPause() {
    super.onPause();

    File prefs = new File(hostActivity.getApplicationInfo().dataDir);
    File prefs1 = new File(prefs, "shared_prefs");
    File prefs2 = new File(prefs1, "watweaks_xposed.xml");

    if (prefs2.exists()) {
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

    File baseDirectory = new File(hostActivity.getApplicationInfo().dataDir);
    File preferencesDirectory = new File(baseDirectory, "shared_prefs");
    File preferencesOfApplication = new File(preferencesDirectory, "watweaks_xposed.xml");

    if (preferencesOfApplication.exists()) {
      baseDirectory.setReadable(true, false);
      baseDirectory.setExecutable(true, false);
      preferencesDirectory.setReadable(true, false);
      preferencesDirectory.setExecutable(true, false);
      preferencesOfApplication.setReadable(true, false);
      preferencesOfApplication.setExecutable(true, false);
    }
  }

  private void deleteEmojiSet(File dir) {

    try {
      org.apache.a.a.a_2.a(dir);
      a.a.a.b_2.c(hostActivity,
              getString(R.string.done),
              Toast.LENGTH_SHORT).show();

      a().c()
              .edit()
              .putString("emoji", "default")
              .apply();

      ((ActivityManager) hostActivity.getSystemService(
              Context.ACTIVITY_SERVICE)).killBackgroundProcesses("com.whatsapp");
    } catch (IOException ex) {
      com.google.a.a.a.a.a.a_2.a(ex);
      a.a.a.b_2.d(hostActivity,
              getString(R.string.something_wrong),
              Toast.LENGTH_SHORT).show();
    }
  }

}
