/*
 * Shows a hidden screen with a large emoji; tapping it reveals the text view and replaces the
 * emoji with another one.
 */
package com.renvovik.waenabler;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

public class SecretActivity extends AppCompatActivity {

	Toolbar toolbar;

	TextView textView, emojiView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_secret);

		toolbar = (Toolbar) findViewById(R.id.toolbar_secret);
		setSupportActionBar(toolbar);

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
		}

		emojiView = (TextView) findViewById(R.id.secret_textview_emoji);
		textView = (TextView) findViewById(R.id.secret_textview_text);

		// Character.toChars turns a code point above U+FFFF into a surrogate pair, so the String
		// holds two chars for one symbol.
		emojiView.setText(new String(Character.toChars(0x1F631)));
		// The single-argument setTextSize takes scaled pixels, so the size follows the user's font
		// scale.
		emojiView.setTextSize(100);

		emojiView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text view stays hidden until the first tap; later taps just set the same
				// state again.
				textView.setVisibility(View.VISIBLE);
				emojiView.setText(new String(Character.toChars(0x1F611)));
			}
		});
	}
}
