/*
 * Shows another app's preference values as check boxes and number fields and writes the user's
 * changes back through WhatsAppHelper.writePreferences. onCreateView looks up the views, and
 * onActivityCreated then loads the current values and wires up the buttons. loadSettings saves the
 * file's access, opens its folders with a root shell and parses the file through the platform's
 * hidden SharedPreferencesImpl class via reflection. Only after the values are shown and access is
 * restored does it attach the check listeners. Each check box stands for one key with a fixed on
 * value and off value, and the box shows as checked only when the stored value equals the on
 * value.
 */
package com.renvovik.waenabler.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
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
import com.renvovik.waenabler.activities.MainActivity;
import com.renvovik.waenabler.fragments.BaseFragment;
import com.renvovik.waenabler.models.WhatsAppHelper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import lib.root.shell.RootShell;
import lib.ui.toast.StyledToast;

public class TweaksFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
	AppCompatButton saveTweakButton;
	AppCompatButton giphyButton;
	AppCompatButton tenorButton;
	
	TextInputEditText documentLimitEdit;
	TextInputEditText emojiHeightEdit;
	TextInputEditText mediaLimitEdit;
	TextInputEditText groupDescriptionEdit;
	
	AppCompatCheckBox statusQualityCheck;
	AppCompatCheckBox statusVideoLimitCheck;
	AppCompatCheckBox imageQualityCheck;
	AppCompatCheckBox subjectLimitCheck;
	AppCompatCheckBox sendAllFilesCheck;
	AppCompatCheckBox bypassGroupLimitCheck;
	AppCompatCheckBox disableServerPrefsCheck;
	
	/**
	 * This app's own "watweaks_xposed" file. It is read here only for wa_version_revision; the
	 * tweak values live in the other app's file.
	 */
	SharedPreferences preferences;
	
	/**
	 * Comes from the container when there is one, otherwise from appCompatActivity.
	 */
	Context context;
	
	View rootView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_tweaks, container, false);
		
		saveTweakButton = rootView.findViewById(R.id.btn_save_tweak);
		
		giphyButton = rootView.findViewById(R.id.giphy_gif_provider);
		tenorButton = rootView.findViewById(R.id.tenor_gif_provider);
		
		documentLimitEdit = rootView.findViewById(R.id.doc_editText);
		emojiHeightEdit = rootView.findViewById(R.id.emoji_editText);
		mediaLimitEdit = rootView.findViewById(R.id.media_editText);
		
		statusQualityCheck = rootView.findViewById(R.id.status_quality);
		statusVideoLimitCheck = rootView.findViewById(R.id.status_video_limit);
		imageQualityCheck = rootView.findViewById(R.id.resCheckBox);
		subjectLimitCheck = rootView.findViewById(R.id.subjectLimit);
		sendAllFilesCheck = rootView.findViewById(R.id.send_all_files);
		bypassGroupLimitCheck = rootView.findViewById(R.id.bypass_group_limit);
		disableServerPrefsCheck = rootView.findViewById(R.id.disable_server_prefs);
		groupDescriptionEdit = rootView.findViewById(R.id.group_description_editText);
		
		if(container != null) context = container.getContext();
		else context = appCompatActivity;
		
		((MainActivity) getActivity()).tabLayout.setVisibility(View.VISIBLE);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		preferences = appCompatActivity.getSharedPreferences("watweaks_xposed", Context.MODE_PRIVATE);
		// A revision of 263 or higher hides the send-all-files box. A missing value reads as 0, so
		// the box stays visible.
		if(preferences.getInt("wa_version_revision", 0) >= 263){
			sendAllFilesCheck.setVisibility(View.GONE);
		}
		// Must run after onCreateView has found the views, because it sets their checked state and
		// text.
		loadSettings();
		
		giphyButton.setOnClickListener(v1 -> {
			// The GIPHY button writes gif_provider 1; the TENOR button below writes 0.
			new WhatsAppHelper().writePreferences(new String[]{"gif_provider"}, "int", 1);
			StyledToast.confirm(appCompatActivity, getString(R.string.done) + ": GIPHY", Toast.LENGTH_SHORT).show();
		});
		
		tenorButton.setOnClickListener(v1 -> {
			new WhatsAppHelper().writePreferences(new String[]{"gif_provider"}, "int", 0);
			StyledToast.confirm(appCompatActivity, getString(R.string.done) + ": TENOR", Toast.LENGTH_SHORT).show();
		});
		
		saveTweakButton.setOnClickListener(v1 -> {
			Toast toast;
			// All four fields must be non-empty, otherwise the error toast is shown and nothing is
			// written.
			if(!documentLimitEdit.getText().toString().isEmpty()
					&& !emojiHeightEdit.getText().toString().isEmpty()
					&& !mediaLimitEdit.getText().toString().isEmpty()
					&& !groupDescriptionEdit.getText().toString().isEmpty()){
				
				try {
					// All four values are parsed before the first write, so a failure in any field
					// leaves every key unchanged. parseInt accepts a sign, so an entry such as
					// "-5" parses and is written as it stands.
					int documentLimit = Integer.parseInt(documentLimitEdit.getText().toString());
					int emojiHeight = Integer.parseInt(emojiHeightEdit.getText().toString());
					int mediaLimit = Integer.parseInt(mediaLimitEdit.getText().toString());
					int groupDescriptionLimit = Integer.parseInt(groupDescriptionEdit.getText().toString());
				
					new WhatsAppHelper().writePreferences(new String[]{"document_limit_mb"}, "int", documentLimit);
					new WhatsAppHelper().writePreferences(new String[]{"emoji_popup_height"}, "int", emojiHeight);
					new WhatsAppHelper().writePreferences(new String[]{"media_limit_mb"}, "int", mediaLimit);
					new WhatsAppHelper().writePreferences(new String[]{"group_description_length"}, "int", groupDescriptionLimit);
				
					toast = StyledToast.confirm(appCompatActivity, getString(R.string.done), Toast.LENGTH_SHORT);
				} catch (NumberFormatException e) {
					// a number too large for an int: nothing is written
					toast = StyledToast.error(appCompatActivity, getString(R.string.something_wrong), Toast.LENGTH_SHORT);
				}
			} else toast = StyledToast.error(appCompatActivity, getString(R.string.something_wrong), Toast.LENGTH_SHORT);
			
			// A single toast covers all three outcomes: saved, a parse failure, or an empty field.
			toast.show();
		});
	}
	
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean c) {
		// Each case writes its on value when checked and its off value otherwise. loadSettings
		// reads the key with the off value as default and compares it with the on value, so both
		// places must use the same pair. For example, status_video_max_duration is 300 when
		// checked and 45 when unchecked.
		switch(compoundButton.getId()){
			case R.id.status_video_limit:
				if(c) new WhatsAppHelper().writePreferences(new String[]{"status_video_max_duration"}, "int", 300);
				else new WhatsAppHelper().writePreferences(new String[]{"status_video_max_duration"}, "int", 45);
				break;
			case R.id.status_quality:
				if(c) new WhatsAppHelper().writePreferences(new String[]{"status_image_quality"}, "int", 100);
				else new WhatsAppHelper().writePreferences(new String[]{"status_image_quality"}, "int", 50);
				break;
			case R.id.resCheckBox:
				if(c){
					new WhatsAppHelper().writePreferences(new String[]{"image_max_edge"}, "int", 8000);
					new WhatsAppHelper().writePreferences(new String[]{"image_quality"}, "int", 100);
				}else{
					new WhatsAppHelper().writePreferences(new String[]{"image_max_edge"}, "int", 1600);
					new WhatsAppHelper().writePreferences(new String[]{"image_quality"}, "int", 80);
				}
				break;
			case R.id.subjectLimit:
				if(c) new WhatsAppHelper().writePreferences(new String[]{"subject_length_limit"}, "int", 35);
				else new WhatsAppHelper().writePreferences(new String[]{"subject_length_limit"}, "int", 25);
				break;
			case R.id.send_all_files:
				if(c) new WhatsAppHelper().writePreferences(new String[]{"documents"}, "string", "*");
				else new WhatsAppHelper().writePreferences(new String[]{"documents"}, "string", "csv,doc,docx,pdf,ppt,pptx,rtf,txt,xls,xlsx");
				break;
			case R.id.bypass_group_limit:
				// Only 0 counts as checked when this value is read back; every other value,
				// including the default 257, shows as unchecked.
				if(c) new WhatsAppHelper().writePreferences(new String[]{"participants_size_limit"}, "int", 0);
				else new WhatsAppHelper().writePreferences(new String[]{"participants_size_limit"}, "int", 257);
				break;
			case R.id.disable_server_prefs:
				// 30 * 24 * 60 * 60 = 2,592,000 is computed as an int, then "* 1000L" widens it to
				// the long 2,592,000,000 ms. The unchecked value is 86,400,000 ms. Without the L,
				// the 30-day product would overflow int. loadSettings compares against the same
				// expression.
				if(c) new WhatsAppHelper().writePreferences(new String[]{"server_props:refresh"}, "long", 30 * 24 * 60 *60 * 1000L);
				else new WhatsAppHelper().writePreferences(new String[]{"server_props:refresh"}, "long", 24 * 60 * 60 * 1000L);
				break;
		}
	}
	
	private void loadSettings(){
		// The current access of the preference paths is saved before the chmod calls so that
		// restoreAccess can put it back after reading.
		List<String> access = new WhatsAppHelper().readAccess(WhatsAppHelper.PREFERENCES_PATHS);
		// Make WhatsApp's preference file readable for this app
		RootShell.SuperUser.run(new String[] {"chmod 777 /data/data/com.whatsapp/shared_prefs/com.whatsapp_preferences.xml", "chmod 777 /data/data/com.whatsapp/shared_prefs", "chmod 777 /data/data/com.whatsapp"});
		
		// Open the file through the hidden SharedPreferencesImpl class via reflection
		File file = new File("/data/data/com.whatsapp/shared_prefs/com.whatsapp_preferences.xml");
		Class<?> SharedPreferencesImpl = null;
		try {
			// SharedPreferencesImpl is the platform's hidden implementation. Its (File, int)
			// constructor is made accessible so that a file at any path can be parsed as shared
			// preferences.
			SharedPreferencesImpl = Class.forName("android.app.SharedPreferencesImpl");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		Constructor<?> SharedPreferencesImplConstructor = null;
		try {
			SharedPreferencesImplConstructor = SharedPreferencesImpl
					.getDeclaredConstructor(File.class, int.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		SharedPreferencesImplConstructor.setAccessible(true);
		
		Object SharedPreferencesImplInstance = null;
		try {
			SharedPreferencesImplInstance = SharedPreferencesImplConstructor
					.newInstance(file, Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		try {
			Method getInt = SharedPreferencesImpl.getMethod("getInt", String.class, int.class);
			Method getLong = SharedPreferencesImpl.getMethod("getLong", String.class, long.class);
			Method getString = SharedPreferencesImpl.getMethod("getString", String.class, String.class);
			
			// The default is the off value, so a missing key leaves the box unchecked. For
			// example, with no image_quality key the call returns 80, which is not 100, so the box
			// is unchecked.
			if((int) getInt.invoke(SharedPreferencesImplInstance, "image_quality", 80) == 100) {
				imageQualityCheck.setChecked(true);
			} else {
				imageQualityCheck.setChecked(false);
			}
			
			if((int) getInt.invoke(SharedPreferencesImplInstance, "subject_length_limit", 25) == 35) {
				subjectLimitCheck.setChecked(true);
			} else {
				subjectLimitCheck.setChecked(false);
			}
			
			if((int) getInt.invoke(SharedPreferencesImplInstance, "status_image_quality", 50) == 100) {
				statusQualityCheck.setChecked(true);
			} else {
				statusQualityCheck.setChecked(false);
			}
			
			if((int) getInt.invoke(SharedPreferencesImplInstance, "status_video_max_duration", 45) == 300) {
				statusVideoLimitCheck.setChecked(true);
			} else {
				statusVideoLimitCheck.setChecked(false);
			}
			
			if("*".equals(getString.invoke(SharedPreferencesImplInstance, "documents", "csv,doc,docx,pdf,ppt,pptx,rtf,txt,xls,xlsx"))) {
				sendAllFilesCheck.setChecked(true);
			} else {
				sendAllFilesCheck.setChecked(false);
			}
			
			if((int) getInt.invoke(SharedPreferencesImplInstance, "participants_size_limit", 257) == 0) {
				bypassGroupLimitCheck.setChecked(true);
			} else {
				bypassGroupLimitCheck.setChecked(false);
			}
			
			// The cast is to long because getLong's boxed Long result is compared with the long on
			// value, 2,592,000,000.
			if((long) getLong.invoke(SharedPreferencesImplInstance, "server_props:refresh", 24 * 60 * 60 * 1000L) == 30 * 24 * 60 * 60 * 1000L) {
				disableServerPrefsCheck.setChecked(true);
			} else {
				disableServerPrefsCheck.setChecked(false);
			}
			
			// Missing keys show the defaults 100, 907, 64 and 512 in the four fields.
			documentLimitEdit.setText(String.valueOf((int) getInt.invoke(SharedPreferencesImplInstance, "document_limit_mb", 100)));
			emojiHeightEdit.setText(String.valueOf((int) getInt.invoke(SharedPreferencesImplInstance, "emoji_popup_height", 907)));
			mediaLimitEdit.setText(String.valueOf((int) getInt.invoke(SharedPreferencesImplInstance, "media_limit_mb", 64)));
			groupDescriptionEdit.setText(String.valueOf((int) getInt.invoke(SharedPreferencesImplInstance, "group_description_length", 512)));
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// The file has been read: it and its folders get their owner and mode back.
		new WhatsAppHelper().restoreAccess(access, WhatsAppHelper.PREFERENCES_PATHS);
		
		// The listeners are attached only after every setChecked above. This keeps loading from
		// firing onCheckedChanged and writing back the values that were just read.
		imageQualityCheck.setOnCheckedChangeListener(this);
		subjectLimitCheck.setOnCheckedChangeListener(this);
		statusQualityCheck.setOnCheckedChangeListener(this);
		statusVideoLimitCheck.setOnCheckedChangeListener(this);
		sendAllFilesCheck.setOnCheckedChangeListener(this);
		bypassGroupLimitCheck.setOnCheckedChangeListener(this);
		disableServerPrefsCheck.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.activity_tweaks_menu, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case R.id.tutorial:
				// The dialog cannot be cancelled, so only the OK button dismisses it.
				new MaterialDialog.Builder(appCompatActivity)
						.title(getString(R.string.information_activity))
						.content(getString(R.string.information_tutorial))
						.cancelable(false)
						.positiveText(android.R.string.ok)
						.onPositive((dialog, which) -> dialog.dismiss())
						.show();
				break;
		}
		// The superclass result is returned even when the tutorial item was handled here.
		return super.onOptionsItemSelected(item);
	}
}
