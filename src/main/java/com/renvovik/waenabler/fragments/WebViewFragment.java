/*
 * Loads the URL given to newInstance into a WebView with JavaScript, DOM storage, and file and
 * content access turned on, and sends one kind of in-page link out to another app. newInstance
 * stores the URL under the key url, and onCreateView reads it back as its last step, after the
 * settings and clients are in place. The custom client catches links that start with the tg
 * resolve prefix and fires a view intent for a fixed address instead. Every other link loads in
 * the WebView as usual.
 */
package com.renvovik.waenabler.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvovik.waenabler.R;

public class WebViewFragment extends BaseFragment {

    View rootView;

    WebView webView;

    public WebViewFragment() {
    }

    /**
     * The arguments bundle keeps the URL when the system re-creates the fragment, which a
     * constructor argument would not.
     */
    public static WebViewFragment newInstance(String _url) {
        Bundle args = new Bundle();

        WebViewFragment fragment = new WebViewFragment();
        args.putString("url", _url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A NameNotFoundException from the package manager means the package is not installed, so the
     * method returns false instead of passing the exception on.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        this.rootView = inflater.inflate(R.layout.fragment_webview, container, false);

        webView = rootView.findViewById(R.id.webview);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Together with overview mode, the page is laid out at its own viewport width and zoomed
        // out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Telegram links open the channel, in the Telegram app when it is installed
                if (url.startsWith("tg:resolve?domain=")) {
                    // Whatever follows domain= is ignored, and the intent always opens the same
                    // fixed address.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("http://telegram.me/WABetaInfo"));
                    // Setting the package sends the intent straight to that app; without it, the
                    // system picks any handler, such as a browser.
                    if (WebViewFragment.isPackageInstalled(appCompatActivity.getApplicationContext(), "org.telegram.messenger")) {
                        intent.setPackage("org.telegram.messenger");
                    }
                    startActivity(intent);
                    // Returning true tells the WebView the link was handled, so it never tries to
                    // load the tg link itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Depends on the bundle set in newInstance; a fragment built through the empty constructor
        // has null arguments here.
        webView.loadUrl(getArguments().getString("url"));
        return this.rootView;
    }
}
