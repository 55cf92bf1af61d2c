/*
 * Lets a rooted user turn hidden feature flags of the com.whatsapp package on or off, with one
 * switch and row view per feature. On creation it reads the installed package's version and hides
 * rows that version does not support. restoreSwitchStates then opens the package's preference file
 * through root, loads it with the hidden SharedPreferencesImpl class and sets every switch from
 * the stored values. Only after that does it attach this fragment as the switches' listener. Later
 * toggles go through onCheckedChanged, which writes keys via WhatsAppHelper.writePreferences. The
 * enable-all and disable-all buttons write fixed key sets and rerun restoreSwitchStates so the
 * switches match the file again.
 */
package com.renvovik.waenabler.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovik.waenabler.R;
import com.renvovik.waenabler.WATweaksApplication;
import com.renvovik.waenabler.activities.MainActivity;
import com.renvovik.waenabler.models.WhatsAppHelper;
import com.banner.alert.AlertBanner;
import lib.root.shell.RootShell;
import lib.ui.toast.StyledToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class FeaturesFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener{
    /**
     * Host context from onAttach; onCreateView replaces it with the container's context when there
     * is a container. Dialogs, toasts, the airplane-mode check and the signature check all use it.
     */
    Context context;
    View rootView;
    /**
     * One switch per feature. Its view id selects its case in onCheckedChanged, and
     * restoreSwitchStates sets its checked state from the preference file.
     */
    SwitchCompat videoPlayerSwitch, newContactsSwitch, vcardIndexingSwitch, liveLocationSwitch,
            newConvUiSwitch, oldStatusSwitch, revokeSwitch, pinnedChatsSwitch,
            internalPlayerSwitch, internalPlayerStreamingSwitch, newVoipUiSwitch, emojiSearchSwitch,
            textStatusSwitch, groupDescriptionSwitch, voipAudioVideoSwitch, filtersUiSwitch,
            storageUsageSwitch, docDetectionSwitch, groupsV3Switch, changeNumSwitch,
            searchStorageUsageSwitch, rageShakeSwitch, mozjpegSwitch, stickersSwitch, gdprSwitch, 
            forwardedUiSwitch, downloadableFiltersSwitch, voiceNoteLockSwitch;
    /**
     * Row views paired with the switches above. Every visibility change hides or shows a switch
     * together with its row view, so a new feature needs both fields and both lookups.
     */
    View videoPlayerView, newContactSelectorsView, vcardIndexingView, liveLocationView,
            newConvUiView, oldStatusView, revokeView, pinnedChatsView,
            internalPlayerView, internalPlayerStreamingView, newVoipUiView, emojiSearchView,
            textStatusView, groupDescriptionView, voipAudioVideoSwitchView, storageUsageView,
            filtersUiView, docDetectionView, groupsV3View, changeNumView,
            searchStorageUsageView, rageShakeView, mozjpegView, stickersView, gdprView,
            forwardedUiView, downloadableFiltersView, voiceNoteLockView;
    /**
     * These buttons write fixed key sets for many features at once; onCreateView greys them out
     * and disables them when the device is not rooted.
     */
    AppCompatButton enableAllButton, disableAllButton;
    String storagePath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Second and third dot-separated parts of the installed version name, e.g. 2.17.86 gives 17
     * and 86. Both stay 0 when the package is missing, so no version rule in
     * hideUnsupportedFeatures or the show-all menu matches.
     */
    int waMinorVersion, waPatchVersion;
    /**
     * State of the show-all menu item. 0 means the version rules apply and the next press reveals
     * the listed rows; 1 means they are shown and the next press hides them.
     */
    int showAllState = 0;
    /** True while restoreSwitchStates sets the switches from WhatsApp's stored values. */
    boolean restoringStates;

    /**
     * Runs before onCreate and onCreateView, so context is set before any callback that builds
     * dialogs or toasts.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The version is parsed here, before any view exists, so hideUnsupportedFeatures and the menu
     * handler can rely on the version fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removing the support library's saved child-fragment state before super.onCreate means no
        // child fragments are recreated from an earlier instance when the host is restored.
        if (savedInstanceState != null) {
           savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        try {
            // Flag 0 asks only for basic package data; the version name is all that is used from
            // it.
            PackageInfo pInfo = appCompatActivity.getPackageManager().getPackageInfo("com.whatsapp", 0);
            String versionName = pInfo.versionName;
            // The dot is escaped because split takes a regular expression. Index 1 is the minor
            // number and index 2 the patch, e.g. 2.18.63 gives 18 and 63; both parts must be plain
            // integers for parseInt.
            String[] splitted = versionName.split("\\.");
            waMinorVersion = Integer.parseInt(splitted[1]);
            waPatchVersion = Integer.parseInt(splitted[2]);
        } catch ( PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true);
    }

    /**
     * Binds every switch, row view and button to its field. All later callbacks use these fields
     * directly, so a layout change must keep the ids found here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        enableAllButton = rootView.findViewById(R.id.all);
        disableAllButton = rootView.findViewById(R.id.disable_all);
        videoPlayerSwitch = rootView.findViewById(R.id.switch_video_player);
        newContactsSwitch = rootView.findViewById(R.id.switch_new_contacts_selector);
        vcardIndexingSwitch = rootView.findViewById(R.id.switch_vcard_indexing);
        liveLocationSwitch = rootView.findViewById(R.id.switch_live_location);
        newConvUiSwitch = rootView.findViewById(R.id.switch_new_conv_ui);
        oldStatusSwitch = rootView.findViewById(R.id.switch_old_status);
        revokeSwitch = rootView.findViewById(R.id.switch_revoke);
        pinnedChatsSwitch = rootView.findViewById(R.id.switch_pinned_chats);
        internalPlayerSwitch = rootView.findViewById(R.id.switch_internal_player);
        internalPlayerStreamingSwitch = rootView.findViewById(R.id.switch_internal_player_streaming);
        newVoipUiSwitch = rootView.findViewById(R.id.switch_new_voip_ui);
        emojiSearchSwitch = rootView.findViewById(R.id.switch_emoji_search);
        textStatusSwitch = rootView.findViewById(R.id.switch_text_status);
        groupDescriptionSwitch = rootView.findViewById(R.id.switch_group_description);
        voipAudioVideoSwitch = rootView.findViewById(R.id.switch_voip_audio_video_switch);
        storageUsageSwitch = rootView.findViewById(R.id.switch_storage_usage);
        filtersUiSwitch = rootView.findViewById(R.id.switch_filters_ui);
        docDetectionSwitch = rootView.findViewById(R.id.switch_doc_detection);
        groupsV3Switch = rootView.findViewById(R.id.switch_groups_v3);
        changeNumSwitch = rootView.findViewById(R.id.switch_change_num);
        searchStorageUsageSwitch = rootView.findViewById(R.id.switch_search_storage_usage);
        rageShakeSwitch = rootView.findViewById(R.id.switch_rage_shake);
        mozjpegSwitch = rootView.findViewById(R.id.switch_mozjpeg);
        stickersSwitch = rootView.findViewById(R.id.switch_stickers);
        gdprSwitch = rootView.findViewById(R.id.switch_gdpr);
        forwardedUiSwitch = rootView.findViewById(R.id.switch_forwarded_ui);
        downloadableFiltersSwitch = rootView.findViewById(R.id.switch_downloadable_filters);
        voiceNoteLockSwitch = rootView.findViewById(R.id.switch_voice_note_lock);
        videoPlayerView = rootView.findViewById(R.id.video_player_view);
        newContactSelectorsView = rootView.findViewById(R.id.new_contact_selectors_view);
        vcardIndexingView = rootView.findViewById(R.id.vcard_indexing_view);
        liveLocationView = rootView.findViewById(R.id.live_location_view);
        newConvUiView = rootView.findViewById(R.id.new_conv_ui_view);
        revokeView = rootView.findViewById(R.id.revoke_view);
        oldStatusView = rootView.findViewById(R.id.old_status_view);
        pinnedChatsView = rootView.findViewById(R.id.pinned_chats_view);
        internalPlayerView = rootView.findViewById(R.id.internal_player_view);
        internalPlayerStreamingView = rootView.findViewById(R.id.internal_player_streaming_view);
        newVoipUiView = rootView.findViewById(R.id.new_voip_ui_view);
        emojiSearchView = rootView.findViewById(R.id.emoji_search_view);
        textStatusView = rootView.findViewById(R.id.text_status_view);
        groupDescriptionView = rootView.findViewById(R.id.group_description_view);
        voipAudioVideoSwitchView = rootView.findViewById(R.id.voip_audio_video_switch_view);
        filtersUiView = rootView.findViewById(R.id.filters_ui_view);
        storageUsageView = rootView.findViewById(R.id.storage_usage_view);
        docDetectionView = rootView.findViewById(R.id.doc_detection_view);
        groupsV3View = rootView.findViewById(R.id.groups_v3_view);
        changeNumView = rootView.findViewById(R.id.change_num_view);
        searchStorageUsageView = rootView.findViewById(R.id.search_storage_usage_view);
        rageShakeView = rootView.findViewById(R.id.rage_shake_view);
        mozjpegView = rootView.findViewById(R.id.mozejpeg_view);
        stickersView = rootView.findViewById(R.id.stickers_view);
        gdprView = rootView.findViewById(R.id.gdpr_view);
        forwardedUiView = rootView.findViewById(R.id.forwarded_ui_view);
        downloadableFiltersView = rootView.findViewById(R.id.downloadable_filters_view);
        voiceNoteLockView = rootView.findViewById(R.id.voice_note_lock_view);
        // The container's context replaces the one from onAttach; with no container the attached
        // context stays.
        if (container != null) {
            context = container.getContext();
        }
        // Without root nothing can be written to the other package's files, so every button and
        // switch is disabled. restoreSwitchStates still runs for them later.
        if (!((WATweaksApplication)WATweaksApplication.getAppContext()).isRooted()) {
            enableAllButton.setEnabled(false);
            // A grey background tint marks each disabled button.
            enableAllButton.setSupportBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            disableAllButton.setEnabled(false);
            disableAllButton.setSupportBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            videoPlayerSwitch.setEnabled(false);
            newContactsSwitch.setEnabled(false);
            vcardIndexingSwitch.setEnabled(false);
            liveLocationSwitch.setEnabled(false);
            newConvUiSwitch.setEnabled(false);
            oldStatusSwitch.setEnabled(false);
            revokeSwitch.setEnabled(false);
            pinnedChatsSwitch.setEnabled(false);
            internalPlayerSwitch.setEnabled(false);
            internalPlayerStreamingSwitch.setEnabled(false);
            newVoipUiSwitch.setEnabled(false);
            emojiSearchSwitch.setEnabled(false);
            textStatusSwitch.setEnabled(false);
            groupDescriptionSwitch.setEnabled(false);
            voipAudioVideoSwitch.setEnabled(false);
            filtersUiSwitch.setEnabled(false);
            storageUsageSwitch.setEnabled(false);
            docDetectionSwitch.setEnabled(false);
            groupsV3Switch.setEnabled(false);
            changeNumSwitch.setEnabled(false);
            searchStorageUsageSwitch.setEnabled(false);
            rageShakeSwitch.setEnabled(false);
            mozjpegSwitch.setEnabled(false);
            stickersSwitch.setEnabled(false);
            gdprSwitch.setEnabled(false);
            forwardedUiSwitch.setEnabled(false);
            downloadableFiltersSwitch.setEnabled(false);
            voiceNoteLockSwitch.setEnabled(false);
        }
        ((MainActivity) appCompatActivity).tabLayout.setVisibility(View.GONE);
        // Later callbacks work on the views bound above, through the fields rather than through
        // rootView.
        return rootView;
    }

    /**
     * Sets up everything that needs the bound views: version-based hiding, the switch states, an
     * airplane-mode prompt and the two bulk buttons.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before restoreSwitchStates so unsupported rows are already gone.
        // restoreSwitchStates never re-shows a row; it may only hide the downloadable filters row
        // as well.
        hideUnsupportedFeatures();
        // Sets every switch from the stored values before any listener exists, so this first pass
        // writes nothing back to the preference file.
        restoreSwitchStates();
        // When airplane mode is reported on, a dialog that back and outside touches cannot close
        // offers to switch it off.
        if (isAirplaneModeOn(context)) {
            new MaterialDialog.Builder(context)
                    .title(getString(R.string.airplane_mode_detected_title))
                    .content(R.string.airplane_mode_detected)
                    .positiveText(android.R.string.ok)
                    .cancelable(false)
                    .onPositive((dialog, which) -> {
                        // The settings command writes the global settings table, which exists from
                        // API 17. On older versions the OK button only closes the dialog.
                        if (Build.VERSION.SDK_INT >= 17) {
                            // Through a root shell, first the global airplane_mode_on value is set
                            // to 0. Then the mode-change broadcast is sent with state false so
                            // that components listening for it see the change.
                            RootShell.SuperUser.run(new String[]{
                                    "settings put global airplane_mode_on 0",
                                    "am broadcast -a android.intent.action.AIRPLANE_MODE --ez state false"
                            });
                        }
                    })
                    .show();
        }
        // Enable all runs in this order: boolean flags, then the integer-valued keys, then a
        // toast, then restoreSwitchStates so every switch reflects the newly written file.
        enableAllButton.setOnClickListener(view -> {
            // All listed keys get boolean true in one call. Keys written only by single switches,
            // such as media_streaming, pinned_chats or status_v2, are not in this set and keep
            // their stored values.
            new WhatsAppHelper().writePreferences(
                    new String[] {
                            "contact_indexing_enabled",
                            "contact_indexing_ui_enabled",
                            "location_enabled",
                            "edit",
                            "media_filter_ui_enabled",
                            "storage_usage_enabled",
                            "doc_detection_enabled",
                            "groups_v3",
                            "restrict_groups",
                            "change_num_v2",
                            "search_in_storage_usage",
                            "mozjpeg",
                            "rage_shake_enabled",
                            "stickers",
                            "gdpr_report",
                            "forwarded_message_ui",
                            "voice_note_locking_enabled"
                    },
                    "boolean",
                    true
            );
            // Value 1 is exactly what restoreSwitchStates treats as on for the audio/video switch
            // row.
            new WhatsAppHelper().writePreferences(
                    new String[] {
                            "enable_audio_video_switch"
                    },
                    "int",
                    1
            );
            // Any non-zero length shows the group description switch as on. So 512 here and the
            // 2048 written by the switch itself both read back as checked.
            new WhatsAppHelper().writePreferences(
                    new String[] {
                            "group_description_length"
                    },
                    "int",
                    512
            );
            // Quality 100 and maximum edge 1600 go with doc_detection_enabled above; no switch
            // reads these two keys back.
            new WhatsAppHelper().writePreferences(
                    new String[] {
                            "doc_detection_image_quality"
                    },
                    "int",
                    100
            );
            new WhatsAppHelper().writePreferences(
                    new String[] {
                            "doc_detection_image_max_edge"
                    },
                    "int",
                    1600
            );
            // Confirms the bulk write to the user before the switch states are reloaded.
            StyledToast.confirm(appCompatActivity, getString(R.string.feature_enabled), Toast.LENGTH_SHORT).show();
            // The switches already have this fragment as listener here, but restoringStates makes
            // their setChecked calls write nothing. The listeners are attached again, which
            // replaces rather than adds them.
            restoreSwitchStates();
        });
        // Disable all mirrors enable all: the same boolean keys set to false and the integer keys
        // set to 0, then a toast and a reload of the switch states.
        disableAllButton.setOnClickListener(view -> {
            new WhatsAppHelper().writePreferences(
                    new String[] {
                            "contact_indexing_enabled",
                            "contact_indexing_ui_enabled",
                            "location_enabled",
                            "edit",
                            "media_filter_ui_enabled",
                            "storage_usage_enabled",
                            "doc_detection_enabled",
                            "groups_v3",
                            "restrict_groups",
                            "change_num_v2",
                            "search_in_storage_usage",
                            "mozjpeg",
                            "rage_shake_enabled",
                            "stickers",
                            "gdpr_report",
                            "forwarded_message_ui",
                            "voice_note_locking_enabled"
                    },
                    "boolean",
                    false
            );
            // 0 shows the audio/video switch row as off, since restoreSwitchStates counts only
            // exactly 1 as on.
            new WhatsAppHelper().writePreferences(
                    new String[] {
                            "enable_audio_video_switch"
                    },
                    "int",
                    0
            );
            // Length 0 is the only value restoreSwitchStates reads as off for the group
            // description row.
            new WhatsAppHelper().writePreferences(
                    new String[] {
                            "group_description_length"
                    },
                    "int",
                    0
            );
            new WhatsAppHelper().writePreferences(
                    new String[] {
                            "group_description_length"
                    },
                    "int",
                    0
            );
            StyledToast.confirm(appCompatActivity, getString(R.string.feature_disabled), Toast.LENGTH_SHORT).show();
            // Reloading from the file keeps the switches in step with what was just written;
            // restoringStates stops these changes from being written back.
            restoreSwitchStates();
        });
    }

    /**
     * Factory with an empty argument bundle. The fragment reads no arguments, so all setup happens
     * in the lifecycle callbacks.
     */
    public static FeaturesFragment newInstance() {
        Bundle args = new Bundle();

        FeaturesFragment fragment = new FeaturesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clearing first drops items that any earlier inflation added, so the menu holds only this
     * fragment's items once.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.activity_main_menu, menu);
    }

    /**
     * Handles the three items of activity_main_menu. Unknown ids go straight to the superclass,
     * and handled ones reach it too through the return at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.tutorial:
                new MaterialDialog.Builder(appCompatActivity)
                        .title(getString(R.string.information_activity))
                        .content(getString(R.string.information_tutorial))
                        .cancelable(false)
                        .positiveText(android.R.string.ok)
                        .onPositive((dialog, which) -> dialog.dismiss())
                        .show();
                break;
            // Show-all toggles a fixed list of version-gated rows between visible and gone, and
            // showAllState records which branch the next press takes. Rows outside that list, such
            // as stickers, groups v3 or GDPR, are never touched here.
            case R.id.showAll:
                switch (showAllState) {
                    case 0:
                        // The video player and pinned chats rows are revealed only on 2.17 builds
                        // up to patch 86 and 161 respectively. For example, on 2.17.100 the video
                        // player row stays hidden but pinned chats is shown, and on other minor
                        // versions neither is revealed.
                        if (waMinorVersion == 17 & waPatchVersion <= 86) {
                            videoPlayerSwitch.setVisibility(View.VISIBLE);
                            videoPlayerView.setVisibility(View.VISIBLE);
                        }
                        if (waMinorVersion == 17 & waPatchVersion <= 161) {
                            pinnedChatsSwitch.setVisibility(View.VISIBLE);
                            pinnedChatsView.setVisibility(View.VISIBLE);
                        }
                        newConvUiSwitch.setVisibility(View.VISIBLE);
                        newConvUiView.setVisibility(View.VISIBLE);
                        oldStatusSwitch.setVisibility(View.VISIBLE);
                        oldStatusView.setVisibility(View.VISIBLE);
                        newContactsSwitch.setVisibility(View.VISIBLE);
                        newContactSelectorsView.setVisibility(View.VISIBLE);
                        internalPlayerSwitch.setVisibility(View.VISIBLE);
                        internalPlayerView.setVisibility(View.VISIBLE);
                        newVoipUiSwitch.setVisibility(View.VISIBLE);
                        newVoipUiView.setVisibility(View.VISIBLE);
                        emojiSearchSwitch.setVisibility(View.VISIBLE);
                        emojiSearchView.setVisibility(View.VISIBLE);
                        internalPlayerStreamingSwitch.setVisibility(View.VISIBLE);
                        internalPlayerStreamingView.setVisibility(View.VISIBLE);
                        textStatusSwitch.setVisibility(View.VISIBLE);
                        textStatusView.setVisibility(View.VISIBLE);
                        filtersUiSwitch.setVisibility(View.VISIBLE);
                        filtersUiView.setVisibility(View.VISIBLE);
                        storageUsageSwitch.setVisibility(View.VISIBLE);
                        storageUsageView.setVisibility(View.VISIBLE);
                        liveLocationSwitch.setVisibility(View.VISIBLE);
                        liveLocationView.setVisibility(View.VISIBLE);
                        revokeSwitch.setVisibility(View.VISIBLE);
                        revokeView.setVisibility(View.VISIBLE);
                        searchStorageUsageSwitch.setVisibility(View.VISIBLE);
                        searchStorageUsageView.setVisibility(View.VISIBLE);
                        mozjpegSwitch.setVisibility(View.VISIBLE);
                        mozjpegView.setVisibility(View.VISIBLE);
                        groupDescriptionSwitch.setVisibility(View.VISIBLE);
                        groupDescriptionView.setVisibility(View.VISIBLE);
                        voipAudioVideoSwitch.setVisibility(View.VISIBLE);
                        voipAudioVideoSwitchView.setVisibility(View.VISIBLE);
                        // The next press takes the hide branch below.
                        showAllState = 1;
                        return super.onOptionsItemSelected(item);
                    case 1:
                        // The same version gates decide whether the video player and pinned chats
                        // rows are hidden.
                        if (waMinorVersion == 17 & waPatchVersion <= 86) {
                            videoPlayerSwitch.setVisibility(View.GONE);
                            videoPlayerView.setVisibility(View.GONE);
                        }
                        if (waMinorVersion == 17 & waPatchVersion <= 161) {
                            pinnedChatsSwitch.setVisibility(View.GONE);
                            pinnedChatsView.setVisibility(View.GONE);
                        }
                        // The remaining rows are hidden whatever the version. So a row that
                        // hideUnsupportedFeatures had left visible, e.g. text status on 2.17.200,
                        // is also gone after the second press until the view is created again.
                        newConvUiSwitch.setVisibility(View.GONE);
                        newConvUiView.setVisibility(View.GONE);
                        oldStatusSwitch.setVisibility(View.GONE);
                        oldStatusView.setVisibility(View.GONE);
                        newContactsSwitch.setVisibility(View.GONE);
                        newContactSelectorsView.setVisibility(View.GONE);
                        internalPlayerSwitch.setVisibility(View.GONE);
                        internalPlayerView.setVisibility(View.GONE);
                        newVoipUiSwitch.setVisibility(View.GONE);
                        newVoipUiView.setVisibility(View.GONE);
                        emojiSearchSwitch.setVisibility(View.GONE);
                        emojiSearchView.setVisibility(View.GONE);
                        internalPlayerStreamingSwitch.setVisibility(View.GONE);
                        internalPlayerStreamingView.setVisibility(View.GONE);
                        textStatusSwitch.setVisibility(View.GONE);
                        textStatusView.setVisibility(View.GONE);
                        filtersUiSwitch.setVisibility(View.GONE);
                        filtersUiView.setVisibility(View.GONE);
                        storageUsageSwitch.setVisibility(View.GONE);
                        storageUsageView.setVisibility(View.GONE);
                        liveLocationSwitch.setVisibility(View.GONE);
                        liveLocationView.setVisibility(View.GONE);
                        revokeSwitch.setVisibility(View.GONE);
                        revokeView.setVisibility(View.GONE);
                        searchStorageUsageSwitch.setVisibility(View.GONE);
                        searchStorageUsageView.setVisibility(View.GONE);
                        mozjpegSwitch.setVisibility(View.GONE);
                        mozjpegView.setVisibility(View.GONE);
                        groupDescriptionSwitch.setVisibility(View.GONE);
                        groupDescriptionView.setVisibility(View.GONE);
                        voipAudioVideoSwitch.setVisibility(View.GONE);
                        voipAudioVideoSwitchView.setVisibility(View.GONE);
                        // Back to the initial state, so the next press reveals the rows again.
                        showAllState = 0;
                        return super.onOptionsItemSelected(item);
                    default:
                        break;
                }
                break;
            case R.id.warning_fake:
                // Shows a banner that goes away by itself after 5000 milliseconds, i.e. five
                // seconds, instead of a dialog the user must dismiss.
                AlertBanner.create(appCompatActivity)
                        .title(getString(R.string.attention_dialog_title))
                        .text(getString(R.string.fake_site_alert_menu))
                        .backgroundColor(R.color.colorPrimaryDark)
                        .icon(R.drawable.ic_info_outline_24dp)
                        .duration(5000L)
                        .show();
                break;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
        // Reached by the tutorial and warning items and by any showAllState other than 0 or 1, so
        // the superclass sees every handled selection.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps each switch id to the preference keys it controls and writes the new state through a
     * new WhatsAppHelper for each write. Most switches write one boolean key; some write integers
     * or several keys, and a few also show a notice after writing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // Switches set from the stored values write nothing back.
        if (restoringStates) return;
        // Only the switches registered at the end of restoreSwitchStates reach here. An unknown id
        // falls to the default and writes nothing.
        switch (buttonView.getId()) {
            // Each case writes the same key or keys in both branches and differs only in the
            // value, so a new feature needs its key changed in both branches and in
            // restoreSwitchStates.
            case R.id.switch_video_player:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"media_streaming"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"media_streaming"}, "boolean", false);
                }
                break;
            case R.id.switch_new_contacts_selector:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"contact_array_enabled"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"contact_array_enabled"}, "boolean", false);
                }
                break;
            case R.id.switch_vcard_indexing:
                // Both indexing keys are written together, but restoreSwitchStates reads only
                // contact_indexing_ui_enabled to set this switch.
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"contact_indexing_enabled", "contact_indexing_ui_enabled"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"contact_indexing_enabled", "contact_indexing_ui_enabled"}, "boolean", false);
                }
                break;
            case R.id.switch_live_location:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"location_enabled"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"location_enabled"}, "boolean", false);
                }
                break;
            case R.id.switch_new_conv_ui:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"video_call_input_box"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"video_call_input_box"}, "boolean", false);
                }
                break;
            case R.id.switch_revoke:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"edit"}, "boolean", true);
                    // The notice appears only when the user turns the switch on. Restores never
                    // trigger it, because restoringStates returns before this switch statement.
                    StyledToast.notice(context, "Revoke works only locally at the moment", Toast.LENGTH_LONG).show();
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"edit"}, "boolean", false);
                }
                break;
            case R.id.switch_pinned_chats:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"pinned_chats"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"pinned_chats"}, "boolean", false);
                }
                break;
            case R.id.switch_old_status:
                if (isChecked) {
                    // status_v2 is an integer key: 1 when checked and 0 when unchecked.
                    // restoreSwitchStates treats only exactly 1 as checked.
                    new WhatsAppHelper().writePreferences(new String[]{"status_v2"}, "int", 1);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"status_v2"}, "int", 0);
                }
                break;
            case R.id.switch_internal_player:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"media_view_exoplayer"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"media_view_exoplayer"}, "boolean", false);
                }
                break;
            case R.id.switch_internal_player_streaming:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"media_view_streaming"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"media_view_streaming"}, "boolean", false);
                }
                break;
            case R.id.switch_new_voip_ui:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"voip_redesign"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"voip_redesign"}, "boolean", false);
                }
                break;
            case R.id.switch_emoji_search:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"emoji_search"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"emoji_search"}, "boolean", false);
                }
                break;
            case R.id.switch_text_status:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"status_v3_text"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"status_v3_text"}, "boolean", false);
                }
                break;
            case R.id.switch_group_description:
                if (isChecked) {
                    // 2048 turns the row on, and turning it off writes 0. The alert comes after
                    // the write, so the value is stored whether or not the dialog is acknowledged.
                    new WhatsAppHelper().writePreferences(new String[]{"group_description_length"}, "int", 2048);
                    new MaterialDialog.Builder(appCompatActivity)
                            .title(getString(R.string.attention_dialog_title))
                            .content(getString(R.string.group_description_alert))
                            .positiveText(android.R.string.ok)
                            .onPositive((dialog, which) -> dialog.dismiss())
                            .show();
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"group_description_length"}, "int", 0);
                }
                break;
            case R.id.switch_voip_audio_video_switch:
                if (isChecked) {
                    // Integer 1 turns the feature on. The alert after it only informs; its OK
                    // button just dismisses.
                    new WhatsAppHelper().writePreferences(new String[]{"enable_audio_video_switch"}, "int", 1);
                    new MaterialDialog.Builder(appCompatActivity)
                            .title(getString(R.string.attention_dialog_title))
                            .content(getString(R.string.voip_audio_video_switch_alert))
                            .positiveText(android.R.string.ok)
                            .onPositive((dialog, which) -> dialog.dismiss())
                            .show();
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"enable_audio_video_switch"}, "int", 0);
                }
                break;
            case R.id.switch_filters_ui:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"media_filter_ui_enabled"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"media_filter_ui_enabled"}, "boolean", false);
                }
                break;
            case R.id.switch_storage_usage:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"storage_usage_enabled"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"storage_usage_enabled"}, "boolean", false);
                }
                break;
            case R.id.switch_doc_detection:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"doc_detection_enabled"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"doc_detection_enabled"}, "boolean", false);
                }
                break;
            case R.id.switch_groups_v3:
                if (isChecked) {
                    // Groups v3 sets three keys in turn: two booleans, and announcement_groups as
                    // an integer that is 2 when on and 0 when off. Only groups_v3 is read back to
                    // set the switch.
                    new WhatsAppHelper().writePreferences(new String[]{"groups_v3"}, "boolean", true);
                    new WhatsAppHelper().writePreferences(new String[]{"restrict_groups"}, "boolean", true);
                    new WhatsAppHelper().writePreferences(new String[]{"announcement_groups"}, "int", 2);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"groups_v3"}, "boolean", false);
                    new WhatsAppHelper().writePreferences(new String[]{"restrict_groups"}, "boolean", false);
                    new WhatsAppHelper().writePreferences(new String[]{"announcement_groups"}, "int", 0);
                }
                break;
            case R.id.switch_change_num:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"change_num_v2"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"change_num_v2"}, "boolean", false);
                }
                break;
            case R.id.switch_search_storage_usage:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"search_in_storage_usage"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"search_in_storage_usage"}, "boolean", false);
                }
                break;
            case R.id.switch_rage_shake:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"rage_shake_enabled"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"rage_shake_enabled"}, "boolean", false);
                }
                break;
            case R.id.switch_mozjpeg:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"mozjpeg"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"mozjpeg"}, "boolean", false);
                }
                break;
            case R.id.switch_stickers:
                if (isChecked) {
                    // The risk dialog appears after stickers has already been written, and closing
                    // it does not undo the change.
                    new WhatsAppHelper().writePreferences(new String[]{"stickers"}, "boolean", true);
                    new MaterialDialog.Builder(appCompatActivity)
                            .title(getString(R.string.attention_dialog_title))
                            .content(R.string.dialog_risk)
                            .positiveText(android.R.string.ok)
                            .onPositive((dialog, which) -> dialog.dismiss())
                            .show();
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"stickers"}, "boolean", false);
                }
                break;
            case R.id.switch_gdpr:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"gdpr_report"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"gdpr_report"}, "boolean", false);
                }
                break;
            case R.id.switch_forwarded_ui:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"forwarded_message_ui"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"forwarded_message_ui"}, "boolean", false);
                }
                break;
            case R.id.switch_downloadable_filters:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"use_downloadable_filters"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"use_downloadable_filters"}, "boolean", false);
                }
                break;
            case R.id.switch_voice_note_lock:
                if (isChecked) {
                    new WhatsAppHelper().writePreferences(new String[]{"voice_note_locking_enabled"}, "boolean", true);
                } else {
                    new WhatsAppHelper().writePreferences(new String[]{"voice_note_locking_enabled"}, "boolean", false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides rows of features the installed version does not support. It only ever sets GONE, so
     * calling it never reveals a row, and overlapping rules are harmless. For 2.17.300 it hides
     * video player, new conversation UI (93), old status (95), new contacts (122), internal player
     * (160), pinned chats (162), new VoIP UI (226), emoji search (238), internal streaming (295)
     * and text status (296). Filters UI needs patch 307, so its row stays.
     */
    public void hideUnsupportedFeatures() {
        // On 2.16 only the video player row is gated, from patch 315 on.
        if (waMinorVersion == 16 & waPatchVersion >= 315) {
            videoPlayerSwitch.setVisibility(View.GONE);
            videoPlayerView.setVisibility(View.GONE);
        }
        if (waMinorVersion == 17) {
            videoPlayerSwitch.setVisibility(View.GONE);
            videoPlayerView.setVisibility(View.GONE);
        }
        if (waMinorVersion == 17 & waPatchVersion >= 93) {
            newConvUiSwitch.setVisibility(View.GONE);
            newConvUiView.setVisibility(View.GONE);
        }
        if (waMinorVersion == 17 & waPatchVersion >= 95) {
            oldStatusSwitch.setVisibility(View.GONE);
            oldStatusView.setVisibility(View.GONE);
        }
        if (waMinorVersion == 17 & waPatchVersion >= 122) {
            newContactsSwitch.setVisibility(View.GONE);
            newContactSelectorsView.setVisibility(View.GONE);
        }
        if (waMinorVersion == 17 & waPatchVersion >= 160) {
            internalPlayerSwitch.setVisibility(View.GONE);
            internalPlayerView.setVisibility(View.GONE);
        }
        if (waMinorVersion == 17 & waPatchVersion >= 162) {
            pinnedChatsSwitch.setVisibility(View.GONE);
            pinnedChatsView.setVisibility(View.GONE);
        }
        if (waMinorVersion == 17 & waPatchVersion >= 226) {
            newVoipUiSwitch.setVisibility(View.GONE);
            newVoipUiView.setVisibility(View.GONE);
        }
        if (waMinorVersion == 17 & waPatchVersion >= 238) {
            emojiSearchSwitch.setVisibility(View.GONE);
            emojiSearchView.setVisibility(View.GONE);
        }
        if (waMinorVersion == 17 & waPatchVersion >= 296) {
            textStatusSwitch.setVisibility(View.GONE);
            textStatusView.setVisibility(View.GONE);
        }
        if (waMinorVersion == 17 & waPatchVersion >= 307) {
            filtersUiSwitch.setVisibility(View.GONE);
            filtersUiView.setVisibility(View.GONE);
        }
        // This rule is out of numeric order, but since every rule only hides, the order of the
        // checks does not change the result.
        if (waMinorVersion == 17 & waPatchVersion >= 295) {
            internalPlayerStreamingSwitch.setVisibility(View.GONE);
            internalPlayerStreamingView.setVisibility(View.GONE);
        }
        if (waMinorVersion == 17 & waPatchVersion >= 339) {
            storageUsageSwitch.setVisibility(View.GONE);
            storageUsageView.setVisibility(View.GONE);
        }
        if (waMinorVersion == 17 & waPatchVersion >= 387) {
            liveLocationSwitch.setVisibility(View.GONE);
            liveLocationView.setVisibility(View.GONE);
        }
        if (waMinorVersion == 17 & waPatchVersion >= 412) {
            revokeSwitch.setVisibility(View.GONE);
            revokeView.setVisibility(View.GONE);
        }
        if (waMinorVersion == 17 & waPatchVersion >= 438) {
            searchStorageUsageView.setVisibility(View.GONE);
            searchStorageUsageSwitch.setVisibility(View.GONE);
        }

        // Every 2.18 build hides all rows that are gated on 2.17, whatever its patch, so 2.18.0
        // looks like the latest 2.17 build. Minor versions other than 16, 17 and 18, including the
        // 0 left by a missing package, hide nothing.
        if (waMinorVersion == 18) {
            videoPlayerSwitch.setVisibility(View.GONE);
            videoPlayerView.setVisibility(View.GONE);
            newVoipUiSwitch.setVisibility(View.GONE);
            newVoipUiView.setVisibility(View.GONE);
            newConvUiSwitch.setVisibility(View.GONE);
            newConvUiView.setVisibility(View.GONE);
            oldStatusSwitch.setVisibility(View.GONE);
            oldStatusView.setVisibility(View.GONE);
            newContactsSwitch.setVisibility(View.GONE);
            newContactSelectorsView.setVisibility(View.GONE);
            internalPlayerSwitch.setVisibility(View.GONE);
            internalPlayerView.setVisibility(View.GONE);
            pinnedChatsSwitch.setVisibility(View.GONE);
            pinnedChatsView.setVisibility(View.GONE);
            emojiSearchSwitch.setVisibility(View.GONE);
            emojiSearchView.setVisibility(View.GONE);
            textStatusSwitch.setVisibility(View.GONE);
            textStatusView.setVisibility(View.GONE);
            filtersUiSwitch.setVisibility(View.GONE);
            filtersUiView.setVisibility(View.GONE);
            internalPlayerStreamingSwitch.setVisibility(View.GONE);
            internalPlayerStreamingView.setVisibility(View.GONE);
            storageUsageSwitch.setVisibility(View.GONE);
            storageUsageView.setVisibility(View.GONE);
            liveLocationSwitch.setVisibility(View.GONE);
            liveLocationView.setVisibility(View.GONE);
            revokeSwitch.setVisibility(View.GONE);
            revokeView.setVisibility(View.GONE);
            searchStorageUsageView.setVisibility(View.GONE);
            searchStorageUsageSwitch.setVisibility(View.GONE);
        }
        // The three rules below apply only to 2.18. For example, 2.18.60 hides mozjpeg and group
        // description but keeps the audio/video switch row, which needs patch 63.
        if (waMinorVersion == 18 & waPatchVersion >= 44) {
            mozjpegView.setVisibility(View.GONE);
            mozjpegSwitch.setVisibility(View.GONE);
        }
        if (waMinorVersion == 18 & waPatchVersion >= 59) {
            groupDescriptionSwitch.setVisibility(View.GONE);
            groupDescriptionView.setVisibility(View.GONE);
        }
        if (waMinorVersion == 18 & waPatchVersion >= 63) {
            voipAudioVideoSwitch.setVisibility(View.GONE);
            voipAudioVideoSwitchView.setVisibility(View.GONE);
        }
    }

    // Base64 of the SHA digest of the last signing certificate, or "" on failure
    static String getAppSignature(Context context) {
        // Stays empty when the package lookup fails before any signature is hashed.
        String result = "";
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Each pass overwrites result, so with several signatures only the last one's digest
            // is returned.
            for (Signature signature : packageInfo.signatures) {
                // "SHA" names the SHA-1 digest in the standard Java providers. It gives 20 bytes,
                // which Base64 turns into 28 characters including padding.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                // Base64.DEFAULT ends the output with a line break, which the trim calls remove
                // before the caller compares the string.
                result = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // On failure the value computed so far is returned, which is empty when no signature
            // was processed.
            return result.trim();
        }
        return result.trim();
    }

    // Reads WhatsApp's preference file directly through the hidden SharedPreferencesImpl class
    private void restoreSwitchStates() {
        // The flag is raised for the whole read. Every setChecked below, including those on
        // switches whose listener an earlier call already attached, then skips onCheckedChanged's
        // writes.
        restoringStates = true;
        // The recorded access of the preference paths is handed back to restoreAccess once the
        // file has been read.
        List<String> access = new WhatsAppHelper().readAccess(WhatsAppHelper.PREFERENCES_PATHS);
        // Through root, the file, its folder and the package's data folder are all opened up. All
        // three are needed because reading a file also requires search permission on each parent
        // directory.
        RootShell.SuperUser.run(new String[]{
            "chmod 777 /data/data/com.whatsapp/shared_prefs/com.whatsapp_preferences.xml",
            "chmod 777 /data/data/com.whatsapp/shared_prefs",
            "chmod 777 /data/data/com.whatsapp"
        });
        // Path of the other package's default preference file; it is read directly rather than
        // through that app.
        File mPrefsFile = new File("/data/data/com.whatsapp/shared_prefs/com.whatsapp_preferences.xml");
        Class<?> sharedPreferencesImpl = null;
        try {
            // The class is hidden platform API, so it is looked up by name rather than referenced.
            sharedPreferencesImpl = Class.forName("android.app.SharedPreferencesImpl");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Constructor<?> constructor = null;
        try {
            // The (File, int) constructor is not public, hence getDeclaredConstructor here and
            // setAccessible below.
            constructor = sharedPreferencesImpl.getDeclaredConstructor(File.class, int.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Lets the reflective call reach the non-public constructor; without it newInstance would
        // throw IllegalAccessException.
        constructor.setAccessible(true);
        Object preferences = null;
        try {
            // The instance is built on the file given here, not on this app's own preferences; the
            // mode flags fill the constructor's int parameter.
            preferences = constructor.newInstance(mPrefsFile, Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Each check looks up a public getter by reflection and invokes it with a default for a
        // missing key: false for booleans and 0 for integers. Boolean checks compare the boxed
        // result with true, so an absent key leaves the switch off.
        try {
            // getMethod finds getBoolean because the class implements the SharedPreferences
            // getters as public methods.
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "media_streaming", false).equals(true)) {
                videoPlayerSwitch.setChecked(true);
            } else {
                videoPlayerSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "contact_array_enabled", false).equals(true)) {
                newContactsSwitch.setChecked(true);
            } else {
                newContactsSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "contact_indexing_ui_enabled", false).equals(true)) {
                vcardIndexingSwitch.setChecked(true);
            } else {
                vcardIndexingSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "location_enabled", false).equals(true)) {
                liveLocationSwitch.setChecked(true);
            } else {
                liveLocationSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "video_call_input_box", false).equals(true)) {
                newConvUiSwitch.setChecked(true);
            } else {
                newConvUiSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "edit", false).equals(true)) {
                revokeSwitch.setChecked(true);
            } else {
                revokeSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "pinned_chats", false).equals(true)) {
                pinnedChatsSwitch.setChecked(true);
            } else {
                pinnedChatsSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "media_view_exoplayer", false).equals(true)) {
                internalPlayerSwitch.setChecked(true);
            } else {
                internalPlayerSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "media_view_streaming", false).equals(true)) {
                internalPlayerStreamingSwitch.setChecked(true);
            } else {
                internalPlayerStreamingSwitch.setChecked(false);
            }
            // Integer key: only exactly 1 checks the switch, so for example a stored 2 shows as
            // off.
            if (sharedPreferencesImpl.getMethod("getInt", String.class, int.class).invoke(preferences, "status_v2", 0).equals(1)) {
                oldStatusSwitch.setChecked(true);
            } else {
                oldStatusSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "voip_redesign", false).equals(true)) {
                newVoipUiSwitch.setChecked(true);
            } else {
                newVoipUiSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "emoji_search", false).equals(true)) {
                emojiSearchSwitch.setChecked(true);
            } else {
                emojiSearchSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "status_v3_text", false).equals(true)) {
                textStatusSwitch.setChecked(true);
            } else {
                textStatusSwitch.setChecked(false);
            }
            // Inverted test: any non-zero length, e.g. 512 from enable all or 2048 from the
            // switch, shows as on. Only 0 or an absent key shows as off.
            if (!sharedPreferencesImpl.getMethod("getInt", String.class, int.class).invoke(preferences, "group_description_length", 0).equals(0)) {
                groupDescriptionSwitch.setChecked(true);
            } else {
                groupDescriptionSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getInt", String.class, int.class).invoke(preferences, "enable_audio_video_switch", 0).equals(1)) {
                voipAudioVideoSwitch.setChecked(true);
            } else {
                voipAudioVideoSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "media_filter_ui_enabled", false).equals(true)) {
                filtersUiSwitch.setChecked(true);
            } else {
                filtersUiSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "storage_usage_enabled", false).equals(true)) {
                storageUsageSwitch.setChecked(true);
            } else {
                storageUsageSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "doc_detection_enabled", false).equals(true)) {
                docDetectionSwitch.setChecked(true);
            } else {
                docDetectionSwitch.setChecked(false);
            }
            // Only groups_v3 decides this switch; restrict_groups and announcement_groups, written
            // alongside it, are not checked.
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "groups_v3", false).equals(true)) {
                groupsV3Switch.setChecked(true);
            } else {
                groupsV3Switch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "change_num_v2", false).equals(true)) {
                changeNumSwitch.setChecked(true);
            } else {
                changeNumSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "search_in_storage_usage", false).equals(true)) {
                searchStorageUsageSwitch.setChecked(true);
            } else {
                searchStorageUsageSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "rage_shake_enabled", false).equals(true)) {
                rageShakeSwitch.setChecked(true);
            } else {
                rageShakeSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "mozjpeg", false).equals(true)) {
                mozjpegSwitch.setChecked(true);
            } else {
                mozjpegSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "stickers", false).equals(true)) {
                stickersSwitch.setChecked(true);
            } else {
                stickersSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "gdpr_report", false).equals(true)) {
                gdprSwitch.setChecked(true);
            } else {
                gdprSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "forwarded_message_ui", false).equals(true)) {
                forwardedUiSwitch.setChecked(true);
            } else {
                forwardedUiSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "use_downloadable_filters", false).equals(true)) {
                downloadableFiltersSwitch.setChecked(true);
            } else {
                downloadableFiltersSwitch.setChecked(false);
            }
            if (sharedPreferencesImpl.getMethod("getBoolean", String.class, boolean.class).invoke(preferences, "voice_note_locking_enabled", false).equals(true)) {
                voiceNoteLockSwitch.setChecked(true);
            } else {
                voiceNoteLockSwitch.setChecked(false);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // The file has been read: it and its folders get their owner and mode back.
        new WhatsAppHelper().restoreAccess(access, WhatsAppHelper.PREFERENCES_PATHS);
        // Cleared before the listeners are attached, so from here on user toggles write to the
        // file again.
        restoringStates = false;
        // Listeners are attached only after the first setChecked pass. setOnCheckedChangeListener
        // replaces any earlier listener, so repeated calls from the bulk buttons do not stack
        // them.
        videoPlayerSwitch.setOnCheckedChangeListener(this);
        newContactsSwitch.setOnCheckedChangeListener(this);
        vcardIndexingSwitch.setOnCheckedChangeListener(this);
        liveLocationSwitch.setOnCheckedChangeListener(this);
        newConvUiSwitch.setOnCheckedChangeListener(this);
        revokeSwitch.setOnCheckedChangeListener(this);
        oldStatusSwitch.setOnCheckedChangeListener(this);
        pinnedChatsSwitch.setOnCheckedChangeListener(this);
        internalPlayerSwitch.setOnCheckedChangeListener(this);
        internalPlayerStreamingSwitch.setOnCheckedChangeListener(this);
        newVoipUiSwitch.setOnCheckedChangeListener(this);
        emojiSearchSwitch.setOnCheckedChangeListener(this);
        textStatusSwitch.setOnCheckedChangeListener(this);
        groupDescriptionSwitch.setOnCheckedChangeListener(this);
        voipAudioVideoSwitch.setOnCheckedChangeListener(this);
        filtersUiSwitch.setOnCheckedChangeListener(this);
        storageUsageSwitch.setOnCheckedChangeListener(this);
        docDetectionSwitch.setOnCheckedChangeListener(this);
        groupsV3Switch.setOnCheckedChangeListener(this);
        changeNumSwitch.setOnCheckedChangeListener(this);
        searchStorageUsageSwitch.setOnCheckedChangeListener(this);
        rageShakeSwitch.setOnCheckedChangeListener(this);
        mozjpegSwitch.setOnCheckedChangeListener(this);
        stickersSwitch.setOnCheckedChangeListener(this);
        gdprSwitch.setOnCheckedChangeListener(this);
        forwardedUiSwitch.setOnCheckedChangeListener(this);
        downloadableFiltersSwitch.setOnCheckedChangeListener(this);
        voiceNoteLockSwitch.setOnCheckedChangeListener(this);
        // Outside debug mode the downloadable filters row is hidden; its switch has still been set
        // and registered above.
        if (!((WATweaksApplication)appCompatActivity.getApplicationContext()).isDebugMode()) {
            downloadableFiltersSwitch.setVisibility(View.GONE);
            downloadableFiltersView.setVisibility(View.GONE);
        }
        // Compares the trimmed Base64 digest from getAppSignature with a fixed expected value. An
        // empty result from a failed lookup also differs, so the dialog is shown then too.
        if (!(getAppSignature(context)).equals("UXR35lQ+BXFNmF5zmlXUVUmJLkg=")) {
            // The dialog cannot be cancelled, so the user must choose one of its two buttons.
            new MaterialDialog.Builder(context)
                    .title(getString(R.string.attention_dialog_title))
                    .content(getString(R.string.apk_compromised))
                    .cancelable(false)
                    .positiveText(getString(android.R.string.ok))
                    .negativeText(getString(R.string.dialog_close))
                    .onPositive((dialog, which) -> {
                        // OK opens the given web page in an external viewer and leaves the
                        // activity running.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-homepage.example/"));
                        appCompatActivity.startActivity(browserIntent);
                    })
                    .onNegative((dialog, which) -> {
                        dialog.dismiss();
                        // Close dismisses the dialog and then ends the hosting activity.
                        appCompatActivity.finish();
                    })
                    .show();
        }
    }
}
