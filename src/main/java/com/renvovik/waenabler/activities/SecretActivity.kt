/*
 * Hidden screen with a toolbar and an emoji; tapping the emoji reveals a text view and swaps the
 * emoji.
 */
package com.renvovik.waenabler.activities

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import com.renvovik.waenabler.R
import android.widget.TextView

class SecretActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secret)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_secret))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)
        val secret_textview_emoji = findViewById<TextView>(R.id.secret_textview_emoji)
        val secret_textview_text = findViewById<TextView>(R.id.secret_textview_text)
        // These code points lie above U+FFFF, so Character.toChars returns a surrogate pair and
        // the String is built from both chars.
        secret_textview_emoji.text = String(Character.toChars(0x1F631))
        secret_textview_emoji.setOnClickListener {
            secret_textview_text.visibility = View.VISIBLE
            secret_textview_emoji.text = String(Character.toChars(0x1F611))
        }
    }
}
