/*
 * Hosts the app's main screen: a navigation drawer whose entries swap fragments into
 * contentContainer, plus ad banners, a changelog dialog and a signing check. onCreate builds the
 * toolbar and drawer, loads an AdMob banner and, on API 15 and later, a MobFox banner, picks the
 * first fragment from the intent action, logs the Firebase instance token, fills the drawer header
 * and shows the changelog through the "changelog" preference. onNavigationItemSelected replaces
 * the current fragment, refusing root-only pages when WATweaksApplication reports no root, then
 * closes the drawer. onResume compares a digest of the app's signing certificate with a fixed
 * value and shows a blocking dialog on mismatch.
 */
package com.renvovik.waenabler.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovik.waenabler.R;
import com.renvovik.waenabler.WATweaksApplication;
import com.renvovik.waenabler.backup.CustomizationsFragment;
import com.renvovik.waenabler.backup.ExtraFragment;
import com.renvovik.waenabler.backup.SettingsFragment;
import com.renvovik.waenabler.backup.XposedCustomizationFragment;
import com.renvovik.waenabler.fragments.BackupTabsFragment;
import com.renvovik.waenabler.fragments.ChatManagerFragment;
import com.renvovik.waenabler.fragments.CreditsFragment;
import com.renvovik.waenabler.fragments.DowngradeFragment;
import com.renvovik.waenabler.fragments.FeaturesFragment;
import com.renvovik.waenabler.fragments.RootTabsFragment;
import com.renvovik.waenabler.fragments.WebViewFragment;

import com.afollestad.materialdialogs.color.ColorChooserDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mobfox.sdk.bannerads.Banner;
import com.mobfox.sdk.bannerads.BannerListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lib.root.shell.RootShell;
import lib.ui.toast.StyledToast;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ColorChooserDialog.ColorCallback {

    Toolbar toolbar;
    public TabLayout tabLayout;

    NavigationView navigationView;

    Banner banner;

    /**
     * Default shared preferences, opened in onCreate before showChangelogDialog reads them; the
     * editor is created once there and reused by the changelog dialog's OK button.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation icon, and syncState makes the
        // icon match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        if (drawer != null) {
            drawer.setDrawerListener(toggle);
        }
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        AdView adView = (AdView) findViewById(R.id.adView_main_activity);
        // The emulator and the listed device id receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("TEST_DEVICE_ID")
                .build();
        adView.loadAd(adRequest);

        // The MobFox banner is only set up on API 15 and later; on older devices the banner field
        // stays null.
        if (Build.VERSION.SDK_INT >= 15) {
            banner = (Banner) findViewById(R.id.banner);

            banner.setListener(new BannerListener() {
                @Override
                public void onBannerLoaded(View banner) {
                }

                @Override
                public void onBannerClosed(View banner) {
                }

                @Override
                public void onBannerError(View banner, Exception error) {
                    Log.e("MOBFOX", String.valueOf(error.getMessage()));
                }

                @Override
                public void onNoFill(View banner) {
                    Log.e("MOBFOX", "no fill");
                }

                @Override
                public void onBannerFinished() {
                }

                @Override
                public void onBannerClicked(View banner) {
                }
            }); // defining a listener for receiving various events

            // Same inventory hash as on the update screen, stored Base64-encoded and decoded with
            // the platform default charset.
            byte[] data = Base64.decode("MDFjNzNhYzhjNzMyYWZlMmUxMDRiMGQ5MDk3NzY1M2I",Base64.DEFAULT);
            String text = new String(data);
            banner.setInventoryHash(text);

            // A NullPointerException from load is only printed, so the rest of onCreate still
            // runs.
            try {
                banner.load();
            }
            catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }

        // An intent action selects the first fragment; any other start opens FeaturesFragment.
        // On recreation the fragment manager restores the previous fragment, so none is added.
        if (savedInstanceState == null && ("com.example.waenabler.open_downgrade".equals(getIntent().getAction())
                || "com.example.waenabler.open_customizations".equals(getIntent().getAction()))) {
            // Non-null here, because one of the two equals checks above matched it.
            String action = getIntent().getAction();
            if (action.equals("com.example.waenabler.open_downgrade")) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.contentContainer, DowngradeFragment.newInstance())
                        .commit();
            }
            if (action.equals("com.example.waenabler.open_customizations")) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.contentContainer, new CustomizationsFragment())
                        .commit();
            }
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentContainer, FeaturesFragment.newInstance())
                    .commit();
        }

        // When no token is available yet, string concatenation logs the text "null".
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(getString(R.string.app_name), "TK: " + refreshedToken);
        FirebaseCrash.log("TOKEN: " + refreshedToken);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        updateNavigationHeader();

        // On a first launch the key is seeded with "1.0.0", which differs from "2.3.4", so the
        // dialog appears; both branches call showChangelogDialog, which itself decides whether
        // anything is shown.
        if (!preferences.contains("changelog")) {
            preferencesEditor.putString("changelog", "1.0.0");
            preferencesEditor.apply();
            showChangelogDialog();
        } else {
            showChangelogDialog();
        }
    }

    /**
     * Fills the drawer header with the label and version of the com.whatsapp package. If the label
     * lookup fails it returns at once, leaving both text views as the layout set them; the no_wa
     * text is written only when the label is found but the later version lookup fails.
     */
    public void updateNavigationHeader() {
        View drawerHeader = navigationView.getHeaderView(0);
        TextView appName = (TextView) drawerHeader.findViewById(R.id.app_text_name);
        TextView appVersion = (TextView) drawerHeader.findViewById(R.id.app_text_version);

        try {
            appName.setText((String) getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo("com.whatsapp", PackageManager.GET_META_DATA)));
        } catch (PackageManager.NameNotFoundException ex) {
            return;
        }

        try {
            appVersion.setText(getString(R.string.wa_version, getPackageManager().getPackageInfo("com.whatsapp", 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            appVersion.setText(getString(R.string.no_wa));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        FragmentManager fm;
        // The application object provides isRooted(), which gates the root-only pages below.
        WATweaksApplication application = ((WATweaksApplication) getApplicationContext());

        // Every page switch uses replace plus addToBackStack(null), so Back returns to the page
        // shown before.
        switch (id) {
            case R.id.nav_wa_home:
                fm = getSupportFragmentManager();
                fm.beginTransaction()
                        .replace(R.id.contentContainer, FeaturesFragment.newInstance())
                        .addToBackStack(null)
                        .commit();
                break;

            case R.id.nav_wa_tweak:
                // Without root an info toast is shown, and the current page stays.
                if (application.isRooted()) {
                    fm = getSupportFragmentManager();
                    fm.beginTransaction()
                            .replace(R.id.contentContainer, RootTabsFragment.newInstance())
                            .addToBackStack(null)
                            .commit();
                } else {
                    Toast toast = StyledToast.info(MainActivity.this, getString(R.string.no_view_root), Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;

            case R.id.nav_wa_extra:
                fm = getSupportFragmentManager();
                fm.beginTransaction()
                        .replace(R.id.contentContainer, new ExtraFragment())
                        .addToBackStack(null)
                        .commit();
                break;

            case R.id.nav_xposed:
                if (application.isRooted()) {
                    fm = getSupportFragmentManager();
                    fm.beginTransaction()
                            .replace(R.id.contentContainer, new XposedCustomizationFragment())
                            .addToBackStack(null)
                            .commit();
                } else {
                    Toast toast = StyledToast.info(MainActivity.this, getString(R.string.no_view_root), Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;

            case R.id.nav_wa_custom:
                if (application.isRooted()) {
                    // Customizations need both root and API 14 or later; each missing condition
                    // gets its own toast.
                    int apiLevel = Build.VERSION.SDK_INT;

                    if (apiLevel >= 14) {
                        fm = getSupportFragmentManager();
                        fm.beginTransaction()
                                .replace(R.id.contentContainer, new CustomizationsFragment())
                                .addToBackStack(null)
                                .commit();
                    } else {
                        Toast toast = StyledToast.info(MainActivity.this, getString(R.string.no_api_14), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    Toast toast = StyledToast.info(MainActivity.this, getString(R.string.no_view_root), Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;

            case R.id.nav_wa_backup:
                fm = getSupportFragmentManager();
                fm.beginTransaction()
                        .replace(R.id.contentContainer, BackupTabsFragment.newInstance())
                        .addToBackStack(null)
                        .commit();
                break;

            case R.id.nav_wa_db:
                if (application.isRooted()) {
                    fm = getSupportFragmentManager();
                    fm.beginTransaction()
                            .replace(R.id.contentContainer, ChatManagerFragment.newInstance())
                            .addToBackStack(null)
                            .commit();
                } else {
                    Toast toast = StyledToast.info(MainActivity.this, getString(R.string.no_view_root), Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;

            case R.id.nav_settings:
                fm = getSupportFragmentManager();
                fm.beginTransaction()
                        .replace(R.id.contentContainer, new SettingsFragment())
                        .addToBackStack(null)
                        .commit();
                break;

            case R.id.nav_info:
                fm = getSupportFragmentManager();
                fm.beginTransaction()
                        .replace(R.id.contentContainer, new CreditsFragment())
                        .addToBackStack(null)
                        .commit();
                break;

            case R.id.nav_share:
                // Shares the promo text as plain text through a system chooser; the subject is the
                // app name.
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                i.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_promo_text));
                startActivity(Intent.createChooser(i, getString(R.string.share_via)));
                break;

            case R.id.nav_suggestions:
                // The suggestions page opens only after the user confirms the dialog with OK;
                // cancelling leaves the current page.
                AlertDialog.Builder suggestionsBuilder = new AlertDialog.Builder(MainActivity.this);
                suggestionsBuilder.setTitle(getString(R.string.attention_dialog_title));
                suggestionsBuilder.setMessage(getString(R.string.suggestions_alert));
                suggestionsBuilder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.contentContainer, WebViewFragment.newInstance("https://goo.gl/forms/OjoKHSDj2DnPPyEl1"))
                                .addToBackStack(null)
                                .commit();

                    }
                });
                suggestionsBuilder.setCancelable(true);
                suggestionsBuilder.create().show();
                break;

            case R.id.nav_email:
                String[] addresses = {"support-android@app.example"};
                String subject = "Segnalazione bug su WA Tweaks";
                // The body pre-fills diagnostic lines: the Android release, a hard-coded app
                // version that matches the changelog constant, the versions of two packages
                // through getAppVersion (which falls back to "non disponibile"), and the result of
                // RootShell.SuperUser.available().
                String text = "---Explain your problem in italian, spanish or english---\n\n" +
                        "Android version: " + Build.VERSION.RELEASE + "\n" +
                        "WA Tweaks version: 2.3.4\n" +
                        "WhatsApp version: " + getAppVersion("com.whatsapp") + "\n" +
                        "Root permissions: " + RootShell.SuperUser.available() + "\n" +
                        "Xposed version: " + getAppVersion("de.robv.android.xposed.installer") + "\n" +
                        "Problem description: \n\n";
                sendEmail(addresses, subject, text);
                break;

        }

        // The drawer closes after every entry, including those that only show a toast; returning
        // true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    /**
     * ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps, while the
     * recipients, subject and body travel as extras. After the chooser starts, the activity
     * finishes; when nothing can handle the intent, an error toast is shown and the activity stays
     * open.
     */
    public void sendEmail(String[] addresses, final String subject, final String text) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.mail_chooser)));
            finish();
        } catch (ActivityNotFoundException ex) {
            Toast toast = StyledToast.error(MainActivity.this, getString(R.string.no_email_client), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private void showChangelogDialog() {
        // This is not null in practice, because onCreate stores "1.0.0" under this key before the
        // first call.
        String oldVersion = preferences.getString("changelog", null);

        // Inflated without a parent, because the dialog supplies the container through setView.
        View changelogText = LayoutInflater.from(this).inflate(R.layout.changelog_dialog_text, null);

        // Any stored value other than "2.3.4" shows the dialog, e.g. "1.0.0" on a first run; once
        // OK stores "2.3.4", later starts show nothing until this constant changes.
        if (!oldVersion.equals("2.3.4")) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.Dialog_Alert);
            dialogBuilder.setTitle(getString(R.string.changelog_dialog_title));
            dialogBuilder.setView(changelogText);
            // The dialog cannot be cancelled, so OK is the only way out, and OK is what records
            // the version as seen.
            dialogBuilder.setCancelable(false)
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    preferencesEditor.putString("changelog", "2.3.4");
                                    preferencesEditor.apply();
                                    dialog.dismiss();
                                }

                            }
                    );
            dialogBuilder.create().show();
        }
    }

    /**
     * The Xposed page's colour chooser hands the chosen colour here; it is stored in
     * "watweaks_xposed" under the dialog's tag, the key of the colour preference that opened it.
     */
    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        // World-readable up to API 23 so the Xposed side can read these preferences
        int mode = Build.VERSION.SDK_INT <= 23 ? Context.MODE_WORLD_READABLE : Context.MODE_PRIVATE;
        // apply writes asynchronously; the int is stored under whatever key the dialog's tag
        // holds.
        getSharedPreferences("watweaks_xposed", mode).edit().putInt(dialog.tag(), selectedColor).apply();
    }

    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {
    }

    /**
     * Hashes each signing certificate with SHA and Base64-encodes the digest; with several signers
     * the loop overwrites the value, so only the last one is returned. If the lookup or digest
     * fails, the result is an empty string.
     */
    static String getAppSignature(Context context) {
        String signatureStr = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            for (Signature signature : signatures) {
                // "SHA" names SHA-1, whose 20-byte digest becomes 28 Base64 characters;
                // Base64.DEFAULT adds a trailing newline, which the trim below removes before
                // comparison.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                signatureStr = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }
        return signatureStr.trim();
    }

    /**
     * Returns the version name of the given package, or "non disponibile" when it is not
     * installed; a package without a versionName gives null.
     */
    public String getAppVersion(String packageName) {
        String appVersion = "non disponibile";
        try {
            appVersion = getPackageManager().getPackageInfo(packageName, 0 ).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * onResume runs on every return to this activity, so the warning appears again each time the
     * digest still differs; an empty digest from a failed lookup also counts as a mismatch.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Warn when the APK is not signed with the expected certificate
        if (!getAppSignature(MainActivity.this).equals("UXR35lQ+BXFNmF5zmlXUVUmJLkg=")) {
            AlertDialog.Builder signatureDialog = new AlertDialog.Builder(MainActivity.this, R.style.Dialog_Alert);
            signatureDialog.setTitle(getString(R.string.attention_dialog_title));
            signatureDialog.setMessage(getString(R.string.apk_compromised));
            // The dialog cannot be cancelled: the positive button opens a web page, and the
            // negative one closes the dialog and finishes the activity.
            signatureDialog.setCancelable(false)
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("http://app.example"));
                                    startActivity(intent);
                                }
                            }
                    )
                    .setNegativeButton(getString(R.string.dialog_close), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }
                    );
            signatureDialog.create().show();
        }
    }
}
