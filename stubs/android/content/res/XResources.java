/*
 * Stand-in for the Xposed framework's API (the host program, not rebuilt): the host's resources
 * of a package; it records each replacement a hook sets.
 */
package android.content.res;

import android.graphics.drawable.Drawable;

import java.util.LinkedHashMap;
import java.util.Map;

public class XResources {

    private final Map<String, Object> replacements = new LinkedHashMap<>();

    public void setReplacement(String pkg, String type, String name, Object replacement) {
        replacements.put(pkg + ":" + type + "/" + name, replacement);
    }

    /** The replacements set so far, keyed "package:type/name". */
    public Map<String, Object> getReplacements() {
        return replacements;
    }

    public abstract static class DrawableLoader {
        public abstract Drawable newDrawable(XResources res, int id) throws Throwable;
    }
}
