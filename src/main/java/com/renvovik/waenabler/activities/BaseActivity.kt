/*
 * Base screen for the app's activities. On creation it enables vector drawables from resources,
 * records a token and a root flag as crash-report keys, and logs the device ABI. On every pause
 * and destroy it widens permissions on the app data directory, its shared_prefs folder and one
 * preferences file.
 */
package com.renvovik.waenabler.activities

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.util.Log
import com.renvovik.waenabler.R
import com.crashlytics.android.Crashlytics
import com.google.firebase.iid.FirebaseInstanceId
import java.io.File

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Evaluated once per instance. Index 0 of SUPPORTED_ABIS is the most preferred ABI, and older
     * releases fall back to the single CPU_ABI value.
     */
    val cpuAbi: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Build.SUPPORTED_ABIS[0]
    } else {
        @Suppress("DEPRECATION")
        Build.CPU_ABI
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        Crashlytics.setString("TOKEN", FirebaseInstanceId.getInstance().getToken())
        Crashlytics.setBool("ROOTED", lib.root.shell.RootShell.SuperUser.available())
        Log.e(resources.getString(R.string.app_name), "CPU ABI -> $cpuAbi")
    }

    /**
     * Does nothing unless the preferences file exists. With ownerOnly set to false, read and
     * execute are granted to all users, and execute on each directory lets others traverse into
     * it.
     */
    @SuppressLint("SetWorldReadable")
    private fun makeFilesReadable() {
        val dir = File(applicationInfo.dataDir)
        val dir2 = File(dir, "shared_prefs")
        val file = File(dir2, "watweaks_xposed.xml")
        if (file.exists()) {
            dir.setReadable(true, false)
            dir.setExecutable(true,false)
            dir2.setReadable(true,false)
            dir2.setExecutable(true,false)
            file.setReadable(true,false)
            file.setExecutable(true,false)
        }
    }

    /**
     * False when there is no active network or it is not yet connected.
     */
    val isNetworkConnected: Boolean
        get() {
            var result = false
            val connectivityManager = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            if (connectivityManager != null) {
                if (connectivityManager.isConnected) {
                    result = true
                }
            }
            return result
        }

    override fun onPause() {
        super.onPause()
        makeFilesReadable()
    }

    override fun onDestroy() {
        super.onDestroy()
        makeFilesReadable()
    }
}
