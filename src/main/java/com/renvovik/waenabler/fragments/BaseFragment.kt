/*
 * Base fragment that caches its host activity on attach and records a token and root flag from the
 * application object as crash-report keys on creation. It also offers helpers for CPU ABI, root
 * status, connectivity and airplane mode.
 */
package com.renvovik.waenabler.fragments

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.renvovik.waenabler.WATweaksApplication
import com.crashlytics.android.Crashlytics

abstract class BaseFragment : Fragment() {
    /**
     * Set only when the host context is an AppCompatActivity; otherwise it stays uninitialized and
     * isNetworkConnected throws UninitializedPropertyAccessException.
     */
    lateinit var appCompatActivity: AppCompatActivity

    /**
     * Recomputed on every read: index 0 is the preferred ABI on Lollipop and later.
     */
    val cpuAbi: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Build.SUPPORTED_ABIS[0]
        } else {
            @Suppress("DEPRECATION")
            Build.CPU_ABI
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? AppCompatActivity)?.also { appCompatActivity = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (WATweaksApplication.getAppContext() as WATweaksApplication).run {
            Crashlytics.setString("TOKEN", selectedText)
            Crashlytics.setBool("ROOTED", isRooted)
        }
    }

    /**
     * Throws outside the span between onCreateView and onDestroyView, when view is null.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    fun isRooted(): Boolean =
        (WATweaksApplication.getAppContext() as WATweaksApplication).isRooted

    fun isNetworkConnected(): Boolean =
        appCompatActivity.run {
            val conMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            conMgr.activeNetworkInfo?.isConnected ?: false
        }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun isAirplaneModeOn(context: Context): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        // The default 0 makes a missing setting read as off; from API 17 the flag lives in
        // Settings.Global.
        Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
    } else {
        @Suppress("DEPRECATION")
        android.provider.Settings.System.getInt(context.contentResolver, android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0
    }
}
