/*
 * Credits screen listing third-party libraries as cards. Each card's click is routed to this
 * fragment, which replaces the host's content container with a web view of that library's page. It
 * adds the step to the back stack, so Back returns to the credits.
 */
package com.renvovik.waenabler.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renvovik.waenabler.R

class CreditsFragment : BaseFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_credits, container, false)
    }

    /**
     * Listeners are attached here because requireView needs the view already returned from
     * onCreateView; this fragment is the single listener for all twelve cards.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<View>(R.id.card_alerter).setOnClickListener(this)
        requireView().findViewById<View>(R.id.card_changeloglib).setOnClickListener(this)
        requireView().findViewById<View>(R.id.card_colorpreferences).setOnClickListener(this)
        requireView().findViewById<View>(R.id.card_libsuperuser).setOnClickListener(this)
        requireView().findViewById<View>(R.id.card_material_dialogs).setOnClickListener(this)
        requireView().findViewById<View>(R.id.card_photoview).setOnClickListener(this)
        requireView().findViewById<View>(R.id.card_qrgen).setOnClickListener(this)
        requireView().findViewById<View>(R.id.card_toasty).setOnClickListener(this)
        requireView().findViewById<View>(R.id.card_xposed).setOnClickListener(this)
        requireView().findViewById<View>(R.id.card_libsu).setOnClickListener(this)
        requireView().findViewById<View>(R.id.card_okhttp3).setOnClickListener(this)
        requireView().findViewById<View>(R.id.card_glide).setOnClickListener(this)
    }

    /**
     * Builds a separate fragment with an empty arguments bundle; the receiver is not touched.
     */
    fun newInstance(): CreditsFragment {
        return CreditsFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Dispatches on view ID; a null view or an ID with no branch does nothing. Every branch has
     * the same shape: replace R.id.contentContainer in the host, push onto the back stack without
     * a name, and commit asynchronously.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // Relies on appCompatActivity, so the fragment must be attached to an
            // AppCompatActivity; committing after the host has saved its state throws
            // IllegalStateException.
            R.id.card_libsuperuser -> appCompatActivity
                    .supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/Chainfire/libsuperuser"))
                    .addToBackStack(null)
                    .commit()
            // Replace removes this fragment's view; popping the back stack brings the credits
            // screen back.
            R.id.card_libsu -> appCompatActivity
                    .supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/topjohnwu/libsu"))
                    .addToBackStack(null)
                    .commit()
            R.id.card_changeloglib -> appCompatActivity
                    .supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/gabrielemariotti/changeloglib"))
                    .addToBackStack(null)
                    .commit()
            R.id.card_photoview -> appCompatActivity
                    .supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/AzeeSoft/AndroidPhotoshopColorPicker"))
                    .addToBackStack(null)
                    .commit()
            R.id.card_toasty -> appCompatActivity
                    .supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/GrenderG/Toasty"))
                    .addToBackStack(null)
                    .commit()
            R.id.card_qrgen -> appCompatActivity
                    .supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/kenglxn/QRGen"))
                    .addToBackStack(null)
                    .commit()
            R.id.card_xposed -> appCompatActivity
                    .supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.contentContainer, WebViewFragment.newInstance("http://repo.xposed.info/"))
                    .addToBackStack(null)
                    .commit()
            R.id.card_alerter -> appCompatActivity
                    .supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/Tapadoo/Alerter"))
                    .addToBackStack(null)
                    .commit()
            R.id.card_material_dialogs -> appCompatActivity
                    .supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/afollestad/material-dialogs"))
                    .addToBackStack(null)
                    .commit()
            R.id.card_colorpreferences -> appCompatActivity
                    .supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/kizitonwose/colorpreference"))
                    .addToBackStack(null)
                    .commit()
            R.id.card_glide -> appCompatActivity
                    .supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/bumptech/glide"))
                    .addToBackStack(null)
                    .commit()
            // Each card ID maps to exactly one page; adding a card means adding its ID to the
            // layout, a setOnClickListener line in onActivityCreated and a branch here.
            R.id.card_okhttp3 -> appCompatActivity
                    .supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/square/okhttp"))
                    .addToBackStack(null)
                    .commit()
        }
    }
}
