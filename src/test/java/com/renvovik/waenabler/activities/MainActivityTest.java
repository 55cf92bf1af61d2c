package com.renvovik.waenabler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovik.waenabler.R;
import com.renvovik.waenabler.WATweaksApplication;
import com.renvovik.waenabler.backup.CustomizationsFragment;
import com.renvovik.waenabler.backup.ExtraFragment;
import com.renvovik.waenabler.backup.SettingsFragment;
import com.renvovik.waenabler.backup.XposedCustomizationFragment;
import com.renvovik.waenabler.fragments.BackupTabsFragment;
import com.renvovik.waenabler.fragments.ChangelogFragment;
import com.renvovik.waenabler.fragments.ChatManagerFragment;
import com.renvovik.waenabler.fragments.CreditsFragment;
import com.renvovik.waenabler.fragments.DowngradeFragment;
import com.renvovik.waenabler.fragments.FeaturesFragment;
import com.renvovik.waenabler.fragments.NotRootedFragment;
import com.renvovik.waenabler.fragments.RootTabsFragment;
import com.renvovik.waenabler.fragments.WebViewFragment;
import com.renvovik.waenabler.services.NotificationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    private static void install(String pkg, String label, String version) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = version;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    private MainActivity start(Intent intent) {
        // a device's APK always carries its signer's certificate: here one that is not the maker's
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    private void select(int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private Dialog dialog(int title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d.findViewById(R.id.alertTitle);
            if (text != null && activity.getString(title).equals(text.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    private static void clickPositive(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void resetGlobals() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        Locale.setDefault(Locale.US);
    }

    @Test
    public void startsWithHeaderFirstPageChangelogAndSignatureWarning() {
        install("com.whatsapp", "WhatsApp", "2.18.60");
        start(new Intent());
        TextView name = activity.findViewById(R.id.app_text_name);
        TextView version = activity.findViewById(R.id.app_text_version);
        assertEquals("WhatsApp", name.getText().toString());
        assertEquals(activity.getString(R.string.wa_version, "2.18.60"), version.getText().toString());
        assertTrue(page() instanceof FeaturesFragment);
        assertNotNull(activity.findViewById(R.id.adView_main_activity));
        assertNotNull(activity.findViewById(R.id.banner));
        // the changelog (onCreate) and the signature warning (onResume: never matches here)
        assertNotNull(dialog(R.string.attention_dialog_title));
        Dialog changelog = dialog(R.string.changelog_dialog_title);
        assertEquals("1.0.0", PreferenceManager.getDefaultSharedPreferences(app).getString("changelog", null));
        clickPositive(changelog);
        assertEquals("2.3.4", PreferenceManager.getDefaultSharedPreferences(app).getString("changelog", null));
        // acknowledged: the next start shows the signature warning alone
        ShadowDialog.reset();
        start(new Intent());
        assertNull(dialog(R.string.changelog_dialog_title));
        assertNotNull(dialog(R.string.attention_dialog_title));
    }

    @Test
    public void headerKeepsItsTextsWithoutWhatsAppAndIntentActionsPickTheFirstPage() {
        start(new Intent());
        assertEquals(activity.getString(R.string.wa_not_installed),
                ((TextView) activity.findViewById(R.id.app_text_name)).getText().toString());
        start(new Intent("com.example.waenabler.open_downgrade"));
        assertTrue(page() instanceof DowngradeFragment);
        start(new Intent("com.example.waenabler.open_customizations"));
        assertTrue(page() instanceof CustomizationsFragment);
        // the up arrow of a child screen starts it with MAIN
        start(new Intent(Intent.ACTION_MAIN));
        assertTrue(page() instanceof FeaturesFragment);
    }

    @Test
    public void recreationKeepsOnePage() {
        start(new Intent("com.example.waenabler.open_downgrade")); // the app's signature for the next build
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent("com.example.waenabler.open_downgrade")).setup();
        activity = controller.recreate().get();
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(page() instanceof DowngradeFragment);
    }

    @Test
    public void drawerOpensEveryPageOnTheBackStackAndCloses() {
        install("com.whatsapp", "WhatsApp", "2.18.60");
        start(new Intent());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        int[] items = {R.id.nav_wa_tweak, R.id.nav_wa_extra, R.id.nav_xposed, R.id.nav_wa_custom,
                R.id.nav_wa_backup, R.id.nav_wa_db, R.id.nav_settings, R.id.nav_info, R.id.nav_wa_home};
        Class<?>[] pages = {RootTabsFragment.class, ExtraFragment.class, XposedCustomizationFragment.class,
                CustomizationsFragment.class, BackupTabsFragment.class, ChatManagerFragment.class,
                SettingsFragment.class, CreditsFragment.class, FeaturesFragment.class};
        for (int i = 0; i < items.length; i++) {
            drawer.openDrawer(GravityCompat.START, false);
            select(items[i]);
            for (int frame = 0; frame < 20; frame++) { // no drawing here: run the close animation's frames
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                drawer.computeScroll();
            }
            assertEquals(pages[i], page().getClass());
            assertEquals(i + 1, activity.getSupportFragmentManager().getBackStackEntryCount());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void rootGatedItemsToastWithoutRoot() {
        start(new Intent());
        ((WATweaksApplication) app).setRootMode(false);
        for (int id : new int[]{R.id.nav_wa_tweak, R.id.nav_xposed, R.id.nav_wa_custom, R.id.nav_wa_db}) {
            ShadowToast.reset();
            select(id);
            assertEquals(activity.getString(R.string.no_view_root), ShadowToast.getTextOfLatestToast());
            assertTrue(page() instanceof FeaturesFragment);
        }
    }

    @Test
    public void shareSuggestionsAndEmail() {
        start(new Intent());
        select(R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_promo_text), share.getStringExtra(Intent.EXTRA_TEXT));

        select(R.id.nav_suggestions);
        clickPositive(ShadowDialog.getLatestDialog());
        idle();
        assertTrue(page() instanceof WebViewFragment);
        assertEquals("https://goo.gl/forms/OjoKHSDj2DnPPyEl1", page().getArguments().getString("url"));

        select(R.id.nav_email);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("WA Tweaks version: 2.3.4"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emailWithoutAnAppToStartItToasts() {
        start(new Intent());
        shadowOf(app).checkActivities(true);
        select(R.id.nav_email);
        assertEquals(activity.getString(R.string.no_email_client), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsSwitchesDoWhatTheySay() throws Exception {
        start(new Intent());
        select(R.id.nav_settings);
        SettingsFragment settings = (SettingsFragment) page();
        PackageManager pm = app.getPackageManager();
        ComponentName service = new ComponentName(app, NotificationService.class);
        ComponentName round = new ComponentName(app, "com.renvovik.waenabler.AliasSplashScreenActivity");

        settings.findPreference("enableNightMode").performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(activity.getString(R.string.settings_night_mode_on_alert),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        settings.findPreference("disableFirebaseNotifications").performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(service));
        settings.findPreference("disableFirebaseNotifications").performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(service));

        settings.findPreference("useRoundIcon").performClick();
        assertEquals(R.mipmap.ic_launcher_round, pm.getActivityInfo(round, 0).getIconResource());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(round));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, SplashScreenActivity.class)));

        settings.findPreference("useEnglish").performClick();
        assertEquals("en", Locale.getDefault().getLanguage());
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creditsCardsOpenTheirPagesInTheWebView() {
        install("org.telegram.messenger", "Telegram", "4.0");
        start(new Intent());
        select(R.id.nav_info);
        int[] cards = {R.id.card_alerter, R.id.card_changeloglib, R.id.card_colorpreferences, R.id.card_libsuperuser,
                R.id.card_material_dialogs, R.id.card_photoview, R.id.card_qrgen, R.id.card_toasty,
                R.id.card_xposed, R.id.card_libsu, R.id.card_okhttp3, R.id.card_glide};
        Set<String> urls = new HashSet<>();
        WebView web = null;
        for (int card : cards) {
            if (web != null) {
                activity.getSupportFragmentManager().popBackStackImmediate();
            }
            page().getView().findViewById(card).performClick();
            idle();
            web = page().getView().findViewById(R.id.webview);
            urls.add(shadowOf(web).getLastLoadedUrl());
        }
        assertEquals(12, urls.size());

        // a Telegram link opens the channel, in the Telegram app when it is installed
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tg:resolve?domain=x"));
        Intent tg = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://telegram.me/WABetaInfo", tg.getDataString());
        assertEquals("org.telegram.messenger", tg.getPackage());
        shadowOf(app.getPackageManager()).removePackage("org.telegram.messenger");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tg:resolve?domain=x");
        assertNull(shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void changelogAndNotRootedPagesInflate() {
        start(new Intent());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new ChangelogFragment()).commitNow();
        assertNotNull(page().getView());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new NotRootedFragment()).commitNow();
        assertEquals(activity.getString(R.string.not_rooted_text),
                ((TextView) ((android.view.ViewGroup) page().getView()).getChildAt(0)).getText().toString());
    }
}
