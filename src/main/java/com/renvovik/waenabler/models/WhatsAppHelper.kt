package com.renvovik.waenabler.models

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import lib.root.shell.RootShell

import java.io.File
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

class WhatsAppHelper {

    companion object {
        /** WhatsApp's preferences file and the two folders above it, as the chmod commands open them. */
        @JvmField
        val PREFERENCES_PATHS = arrayOf("/data/data/com.whatsapp/shared_prefs/com.whatsapp_preferences.xml", "/data/data/com.whatsapp/shared_prefs", "/data/data/com.whatsapp")
    }

    /** Owner and mode ("uid:gid mode") of each path, read before this app opens them up; empty when one is missing. */
    fun readAccess(vararg paths: String): List<String> =
        RootShell.SuperUser.run("stat -c '%u:%g %a' " + paths.joinToString(" ")) ?: listOf()

    /** Gives each path back the owner and mode that readAccess read, so no other app keeps access to it. */
    fun restoreAccess(access: List<String>, vararg paths: String) {
        RootShell.SuperUser.run(access.zip(paths).flatMap { (ownerAndMode, path) ->
            ownerAndMode.split(" ").let { listOf("chown ${it[0]} $path", "chmod ${it[1]} $path") }
        }.toTypedArray())
    }

    /**
     * Splits versionName on dots, so "2.19.7" gives ["2", "19", "7"]. Trailing empty pieces are
     * dropped. Returns an empty array when com.whatsapp is not installed.
     */
    fun getWhatsAppVersionParts(context: Context): Array<String> {
        return try {
            val pInfo = context.packageManager.getPackageInfo("com.whatsapp", 0)
            pInfo.versionName.split("\\.".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            arrayOf()
        }
    }

    @Suppress("PrivateApi")
    fun writePreferences(prefsNames: Array<String>, prefType: String, prefValue: Any) {
        val access = readAccess(*PREFERENCES_PATHS)
        // Permissions on the file and its parent directories are opened first, so this process can
        // reach the file directly.
        RootShell.SuperUser.run(arrayOf("chmod 777 /data/data/com.whatsapp/shared_prefs/com.whatsapp_preferences.xml", "chmod 777 /data/data/com.whatsapp/shared_prefs", "chmod 777 /data/data/com.whatsapp"))

        val preferenceFile = File("/data/data/com.whatsapp/shared_prefs/com.whatsapp_preferences.xml")

        // SharedPreferencesImpl is built around an arbitrary file, so the standard Editor writes
        // straight into that app's preferences file.
        val sharedPreferencesImplClass: Class<*>? = try {
            Class.forName("android.app.SharedPreferencesImpl")
        } catch (classNotFoundException: ClassNotFoundException) {
            classNotFoundException.printStackTrace()
            null
        }

        val sharedPreferencesImplConstructor: Constructor<*>? = try {
            sharedPreferencesImplClass!!.getDeclaredConstructor(File::class.java, Int::class.javaPrimitiveType)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            null
        }

        // The constructor is not public and must be made accessible before newInstance.
        sharedPreferencesImplConstructor!!.isAccessible = true

        val sharedPreferencesImpl: Any? = try {
            sharedPreferencesImplConstructor.newInstance(preferenceFile, Context.MODE_WORLD_READABLE or Context.MODE_WORLD_WRITEABLE)
        } catch (e: InstantiationException) {
            e.printStackTrace()
            null
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            null
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            null
        }

        var editor: SharedPreferences.Editor? = null

        try {
            val editMethod = sharedPreferencesImplClass!!.getMethod("edit")
            editor = editMethod.invoke(sharedPreferencesImpl) as SharedPreferences.Editor
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }

        // Every key gets the same value. prefType picks the put method, and prefValue must have
        // the matching type. An unrecognised prefType writes nothing. commit() writes each key
        // to the file at once, so the next reader of the file sees it.
        prefsNames.forEach {
            when (prefType) {
                "string" -> {
                    editor!!.putString(it, prefValue as String)
                    editor.commit()
                }
                "int" -> {
                    editor!!.putInt(it, prefValue as Int)
                    editor.commit()
                }
                "long" -> {
                    editor!!.putLong(it, prefValue as Long)
                    editor.commit()
                }
                "boolean" -> {
                    editor!!.putBoolean(it, prefValue as Boolean)
                    editor.commit()
                }
            }
        }
        // The file (written anew by this app) and its folders get their owner and mode back.
        restoreAccess(access, *PREFERENCES_PATHS)
    }
}
