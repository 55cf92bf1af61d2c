/*
 * Shows the speech-to-text screen for a shared audio clip, reading the clip's URI from the
 * launching intent's EXTRA_STREAM extra once the layout is set.
 */
package com.renvovik.waenabler.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.renvovik.waenabler.R;

import java.io.File;

public class PTT2TextActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptt2text);

        Uri audioUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        new File("/sdcard/Download/test.opus");
    }
}
