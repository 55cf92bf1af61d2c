/*
 * Stand-in for the Xposed framework's API (the host program, not rebuilt): the module-side reader
 * of another package's preferences file, /data/data/<package>/shared_prefs/<name>.xml under the
 * data directory, which that package must have made world-readable. Read once, when created; a
 * missing or unreadable file reads as empty.
 */
package de.robv.android.xposed;

import android.os.Environment;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class XSharedPreferences {

    private final Map<String, String> strings = new HashMap<>();

    public XSharedPreferences(String packageName, String prefFileName) {
        File file = new File(Environment.getDataDirectory(), "data/" + packageName + "/shared_prefs/" + prefFileName + ".xml");
        if (!file.canRead()) {
            return;
        }
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getDocumentElement().getElementsByTagName("string");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                strings.put(element.getAttribute("name"), element.getTextContent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getString(String key, String defValue) {
        return strings.containsKey(key) ? strings.get(key) : defValue;
    }
}
