/*
 * A JFrame base whose constructors all set the window icons from classpath images. For each size
 * it loads an app_ image from an application folder and falls back to a default misara_ image for
 * that size. setupListeners is optional and lets the user drag the window with the mouse.
 */
package com.misara.app.support;

import com.misara.logging.Trace;

import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class IconifiedJFrame extends JFrame {

    public IconifiedJFrame() throws HeadlessException {
        setIcons();
    }

    public IconifiedJFrame(GraphicsConfiguration gc) {
        super(gc);
        setIcons();
    }

    public IconifiedJFrame(String title) throws HeadlessException {
        super(title);
        setIcons();
    }

    public IconifiedJFrame(String title, GraphicsConfiguration gc) {
        super(title, gc);
        setIcons();
    }

    private void setIcons() {
        setIconImages(getAppIcons(this.getClass()));
    }

    /**
     * Can return fewer than five images, or none at all, when neither the custom nor the default
     * resource loads; it is synchronized and static.
     */
    public static synchronized List<Image> getAppIcons(Class clazz) {
        List<Image> images = new ArrayList<>();
        // A LinkedHashMap keeps insertion order, so the icons go from smallest to largest; only
        // the keys are read.
        Map<String, String> sizes = new LinkedHashMap() {
            {
                put("20x20.png", "");
                put("32x32.png", "");
                put("64x64.png", "");
                put("128x128.png", "");
                put("256x256.png", "");
            }
        };
        for (String size : sizes.keySet()) {
            // For example, "32x32.png" becomes /com/misara/app/current/app_32x32.png.
            String app_icon = String.format("/com/misara/app/current/app_%s", size);
            try {
                // Any exception while loading the custom image triggers the default lookup for the
                // same size.
                images.add(new ImageIcon(clazz.getResource(app_icon)).getImage());
                Trace.info("loaded custom frame icon [" + app_icon + "]");
            } catch (Exception e) {
                Trace.info("Override default frame icon by defining [" + app_icon + "]");
                try {
                    // The default path is /com/misara/app/media/misara_32x32.png for the same key;
                    // if it also fails, that size is skipped without a message.
                    String default_icon = String.format("/com/misara/app/media/misara_%s", size);
                    images.add(new ImageIcon(clazz.getResource(default_icon)).getImage());
                } catch (Exception e1) {
                    // Ignore;
                }
            }
        }
        return images;
    }

    /**
     * The constructors do not call this method, so dragging works only after a caller invokes it.
     * Example: press at (10,10), then a drag event at (15,12) moves a window at (100,100) to
     * (105,102).
     */
    public void setupListeners() {
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                lastPoint = me.getPoint(); // store mouse press position
            }
        });
        this.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseDragged(MouseEvent me) {
                setLocation(getLocation().x + me.getX() - lastPoint.x,
                        getLocation().y + me.getY() - lastPoint.y);
            }
        });
    }
    /**
     * Set by each mouse press and read by the drag handler as the anchor inside the window.
     */
    private Point lastPoint;

}
