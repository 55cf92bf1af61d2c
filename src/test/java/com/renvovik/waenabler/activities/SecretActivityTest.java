package com.renvovik.waenabler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.renvovik.waenabler.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecretActivityTest {

    @Test
    public void tapRevealsTheTextAndSwapsTheEmoji() {
        SecretActivity activity = Robolectric.buildActivity(SecretActivity.class).setup().get();
        TextView emoji = activity.findViewById(R.id.secret_textview_emoji);
        TextView text = activity.findViewById(R.id.secret_textview_text);
        assertEquals(new String(Character.toChars(0x1F631)), emoji.getText().toString());
        assertEquals(View.GONE, text.getVisibility());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(MainActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());

        emoji.performClick();

        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(new String(Character.toChars(0x1F611)), emoji.getText().toString());
    }
}
