/*
 * Stand-in for the outside file-copier library (not served by any registry): d_2.a() gives the
 * copier (f_2), which copies files into folders under external storage.
 */
package com.g.a.a;

public class d_2 {

    public static f_2 a() {
        return new f_2();
    }
}
