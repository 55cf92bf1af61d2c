/*
 * Stand-in for the outside file-copier library (not served by any registry): a(from, toPath,
 * toFile) copies the file to <external storage><toPath>/<toFile>, making the folders it needs.
 */
package com.g.a.a;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class f_2 {

    /** Returns whether the copy was made. */
    public boolean a(File from, String toPath, String toFile) {
        File target = new File(new File(Environment.getExternalStorageDirectory(), toPath), toFile);
        try {
            FileUtils.copyFile(from, target);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
