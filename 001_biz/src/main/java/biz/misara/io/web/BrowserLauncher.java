package biz.misara.io.web;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens web pages in the desktop's browser.
 */
public class BrowserLauncher {

    /**
     * @throws Exception when the URL is not valid or the desktop has no browser
     */
    public static void openURL(String url) throws Exception {
        Desktop.getDesktop().browse(new URI(url));
    }
}
