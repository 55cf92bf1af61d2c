/*
 * Shows a passcode screen in front of WhatsApp. Once the right code is entered, it reopens the
 * WhatsApp screen named by the launching intent's "class" extra and passes an "unlock" extra set
 * to "unlocked". The code is read from the "watweaks_xposed" preferences. On success or cancel,
 * WhatsApp's background processes are killed first, and a cancel only closes this screen.
 */
package com.renvovik.waenabler.activities;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.renvovik.waenabler.R;
import com.passcode.lock.ui.PasscodeLock;

import lib.root.shell.RootShell;

public class LockWhatsAppActivity extends BaseActivity implements PasscodeLock.Listener {
    private SharedPreferences preferences;
    /**
     * Defaults to "1234", both here and when the stored preference is missing.
     */
    private String passcode = "1234";
    private Intent launchIntent;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_lock_whatsapp);
        this.preferences = getSharedPreferences("watweaks_xposed", MODE_PRIVATE);
        this.passcode = this.preferences.getString("passcode", "1234");
        this.launchIntent = getIntent();
        // The builder is given this activity as its listener together with the stored code, so
        // PasscodeLock calls back into the methods below.
        new PasscodeLock.Builder().set(this).set(this.passcode).set(69).set(false).show();
    }

    @Override
    public void onStateChanged(PasscodeLock passcodeLock, PasscodeLock.State state) {
    }

    @Override
    public void onUnlocked() {
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).killBackgroundProcesses("com.whatsapp");
        String stringExtra = this.launchIntent.getStringExtra("class");
        switch (stringExtra) {
            case "home": {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.HomeActivity"));
                intent.putExtra("unlock", "unlocked");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                return;
            }
            case "web": {
                RootShell.SuperUser.run("am start -n com.whatsapp/.WebSessionsActivity -e \"unlock\" \"unlocked\"");
                finish();
                return;
            }
            case "archived": {
                RootShell.SuperUser.run("am start -n com.whatsapp/.ArchivedConversationsActivity -e \"unlock\" \"unlocked\"");
                finish();
                return;
            }
            // Any other value leaves this screen open and starts nothing.
            default:
                return;
        }
    }

    @Override
    public void onPasscodeEntered(PasscodeLock passcodeLock, String str) {
        // A mismatch skips the routing, falls through to showResult(false) and leaves the screen
        // open.
        if (str.equals(this.passcode)) {
            passcodeLock.showResult(true);
            ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).killBackgroundProcesses("com.whatsapp");
            String stringExtra = this.launchIntent.getStringExtra("class");
            switch (stringExtra) {
                case "home": {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.HomeActivity"));
                    intent.putExtra("unlock", "unlocked");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    return;
                }
                case "web": {
                    RootShell.SuperUser.run("am start -n com.whatsapp/.WebSessionsActivity -e \"unlock\" \"unlocked\"");
                    finish();
                    return;
                }
                case "archived": {
                    RootShell.SuperUser.run("am start -n com.whatsapp/.ArchivedConversationsActivity -e \"unlock\" \"unlocked\"");
                    finish();
                    return;
                }
                default:
                    return;
            }
        }
        passcodeLock.showResult(false);
    }

    @Override
    public void onCancelled() {
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).killBackgroundProcesses("com.whatsapp");
        finish();
    }
}
