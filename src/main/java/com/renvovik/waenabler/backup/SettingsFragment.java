/*
 * Applies each preference change on this settings screen as soon as it is saved. A change listener
 * is registered in onCreatePreferences and removed in onDestroy, so changes are handled only while
 * the fragment exists. Depending on the key, the listener does one of four things: sets the
 * app-wide night mode and shows a notice, forces the English locale and restarts the host
 * activity, enables or disables two messaging components together, or switches which of two
 * launcher components is enabled. Dialogs and PackageManager calls use the context field stored in
 * onAttach.
 */
package com.renvovik.waenabler.backup;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovik.waenabler.R;

import java.util.Locale;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Set only when the host is an AppCompatActivity, otherwise it stays null; the dialog and
	 * PackageManager calls in onSharedPreferenceChanged depend on it.
	 */
	Context context;
	
	@Override
	public void onCreatePreferences(Bundle bundle, String s) {
		// The listener is registered on the same SharedPreferences the preference XML writes to,
		// so every toggle on this screen reaches onSharedPreferenceChanged.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		addPreferencesFromResource(R.xml.watweaks_settings);
		
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof AppCompatActivity){
			this.context = context;
		}
	}
	

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The else binds to the inner if, so it runs only when the key is enableNightMode and its
		// value is false. A missing value reads as false, which counts as off.
		if (key.equals("enableNightMode")) if(sharedPreferences.getBoolean("enableNightMode", false)) {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
			new MaterialDialog.Builder(context)
				.content(R.string.settings_night_mode_on_alert)
				.positiveText(android.R.string.ok)
				.cancelable(true)
				.onPositive((dialog, which) -> dialog.dismiss())
				.show();
		} else {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
			new MaterialDialog.Builder(context)
				.content(R.string.settings_night_mode_off_alert)
				.positiveText(android.R.string.ok)
				.cancelable(true)
				.onPositive((dialog, which) -> dialog.dismiss())
				.show();
		}
		
		// Same nesting as above: the else runs only when useEnglish is switched off. That branch
		// changes no locale and only restarts the activity. Both branches finish the activity and
		// start it again with its own intent, so it is rebuilt under the current configuration.
		if (key.equals("useEnglish")) if(sharedPreferences.getBoolean("useEnglish", false)){
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			// The fresh Configuration carries only the locale, and it is applied to this
			// fragment's Resources before the restart.
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
			getActivity().finish();
			getActivity().startActivity(getActivity().getIntent());
		} else {
			getActivity().finish();
			getActivity().startActivity(getActivity().getIntent());
		}
		
		// Both components always get the same state, enabled or disabled together. DONT_KILL_APP
		// leaves the app process running while the state changes.
		if (key.equals("disableFirebaseNotifications")){
			 if(sharedPreferences.getBoolean("disableFirebaseNotifications", false)) {
			 PackageManager pm = context.getPackageManager();
			 ComponentName compFirebaseReceiver = new ComponentName("com.renvovik.waenabler",
					         "com.renvovik.waenabler.services.NotificationService");
			 ComponentName compComponentName = new ComponentName("com.renvovik.waenabler",
							"com.google.firebase.messaging.FirebaseMessagingService");
			 pm.setComponentEnabledSetting(compFirebaseReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			 pm.setComponentEnabledSetting(compComponentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			} else {
			 PackageManager pm = context.getPackageManager();
			 ComponentName compFirebaseReceiver = new ComponentName("com.renvovik.waenabler",
					"com.renvovik.waenabler.services.NotificationService");
			 ComponentName compComponentName = new ComponentName("com.renvovik.waenabler",
					"com.google.firebase.messaging.FirebaseMessagingService");
			pm.setComponentEnabledSetting(compFirebaseReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			pm.setComponentEnabledSetting(compComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			}
		}

		// Each branch leaves exactly one of the two launcher components enabled. When on, the
		// alias is enabled and the activity is disabled; when off, it is the reverse. In both
		// cases the component being turned on is enabled first.
		if (key.equals("useRoundIcon"))
			if (sharedPreferences.getBoolean("useRoundIcon", false)) {
				PackageManager pm = context.getPackageManager();
				ComponentName comp = new ComponentName("com.renvovik.waenabler",
						"com.renvovik.waenabler.activities.SplashScreenActivity");
				ComponentName comp2 = new ComponentName("com.renvovik.waenabler",
						"com.renvovik.waenabler.AliasSplashScreenActivity");
				pm.setComponentEnabledSetting(comp2, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
				pm.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			} else {
				PackageManager pm = context.getPackageManager();
				ComponentName comp = new ComponentName("com.renvovik.waenabler",
						"com.renvovik.waenabler.activities.SplashScreenActivity");
				ComponentName comp2 = new ComponentName("com.renvovik.waenabler",
						"com.renvovik.waenabler.AliasSplashScreenActivity");
				pm.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
				pm.setComponentEnabledSetting(comp2, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the listener added in onCreatePreferences, so the shared preferences stop
		// calling back into a destroyed fragment.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
}
