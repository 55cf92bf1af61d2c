package com.renvovik.waenabler.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renvovik.waenabler.R
import kotlinx.android.synthetic.main.fragment_credits.*

class CreditsFragment : BaseFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_credits, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        card_alerter.setOnClickListener(this)
        card_changeloglib.setOnClickListener(this)
        card_colorpreferences.setOnClickListener(this)
        card_libsuperuser.setOnClickListener(this)
        card_material_dialogs.setOnClickListener(this)
        card_photoview.setOnClickListener(this)
        card_qrgen.setOnClickListener(this)
        card_toasty.setOnClickListener(this)
        card_xposed.setOnClickListener(this)
        card_libsu.setOnClickListener(this)
        card_okhttp3.setOnClickListener(this)
        card_glide.setOnClickListener(this)
    }

    fun newInstance(): CreditsFragment {
        return CreditsFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.card_libsuperuser -> appCompatActivity
                    .e()
                    .a()
                    .b(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/Chainfire/libsuperuser") as Fragment)
                    .a(null)
                    .c()
            R.id.card_libsu -> appCompatActivity
                    .e()
                    .a()
                    .b(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/topjohnwu/libsu") as Fragment)
                    .a(null)
                    .c()
            R.id.card_changeloglib -> appCompatActivity
                    .e()
                    .a()
                    .b(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/gabrielemariotti/changeloglib") as Fragment)
                    .a(null)
                    .c()
            R.id.card_photoview -> appCompatActivity
                    .e()
                    .a()
                    .b(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/AzeeSoft/AndroidPhotoshopColorPicker") as Fragment)
                    .a(null)
                    .c()
            R.id.card_toasty -> appCompatActivity
                    .e()
                    .a()
                    .b(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/GrenderG/Toasty") as Fragment)
                    .a(null)
                    .c()
            R.id.card_qrgen -> appCompatActivity
                    .e()
                    .a()
                    .b(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/kenglxn/QRGen") as Fragment)
                    .a(null)
                    .c()
            R.id.card_xposed -> appCompatActivity
                    .e()
                    .a()
                    .b(R.id.contentContainer, WebViewFragment.newInstance("http://repo.xposed.info/") as Fragment)
                    .a(null)
                    .c()
            R.id.card_alerter -> appCompatActivity
                    .e()
                    .a()
                    .b(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/Tapadoo/Alerter") as Fragment)
                    .a(null)
                    .c()
            R.id.card_material_dialogs -> appCompatActivity
                    .e()
                    .a()
                    .b(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/afollestad/material-dialogs") as Fragment)
                    .a(null)
                    .c()
            R.id.card_colorpreferences -> appCompatActivity
                    .e()
                    .a()
                    .b(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/kizitonwose/colorpreference") as Fragment)
                    .a(null)
                    .c()
            R.id.card_glide -> appCompatActivity
                    .e()
                    .a()
                    .b(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/bumptech/glide") as Fragment)
                    .a(null)
                    .c()
            R.id.card_okhttp3 -> appCompatActivity
                    .e()
                    .a()
                    .b(R.id.contentContainer, WebViewFragment.newInstance("https://github.com/square/okhttp") as Fragment)
                    .a(null)
                    .c()
        }
    }
}
