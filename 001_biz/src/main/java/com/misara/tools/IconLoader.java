/*
 * Loads images from classpath resources found relative to a given class. Icons are cached in a
 * shared static map keyed by path, while painters are decoded again on each call.
 */
package com.misara.tools;

import com.misara.logging.Trace;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.jdesktop.swingx.painter.ImagePainter;

public class IconLoader {

    public static Map<String, ImageIcon> lookup = new HashMap<>();

    public static ImagePainter getPainter(Class klass, String resourcePath) throws Exception {
        return new ImagePainter(ImageIO.read(
                klass.getResource(resourcePath)));
    }

    public static ImageIcon get(Class klass, String resourcePath) throws Exception {

        ImageIcon icon;
        // The cache key is the path alone, so two classes using the same relative path share the
        // first icon loaded.
        if ((icon = lookup.get(resourcePath)) == null) {
            URL url = klass.getResource(resourcePath);
            // A missing resource is logged and not cached, so the next call looks it up again.
            if (url == null) {
                Trace.info("Null resource @ " + resourcePath + " for " + klass);
                return null;
            }
            icon = new ImageIcon(url);
            lookup.put(resourcePath, icon);
        }
        return icon;

    }

}
