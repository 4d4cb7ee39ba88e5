package biz.misara.io.web;

import com.misara.config.GlobalConfig;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens web pages in the desktop's browser: the command of the setting browser.command (e.g.
 * xdg-open) when one is set, else the browser the JDK knows for the desktop.
 */
public class BrowserLauncher {

    /**
     * @throws Exception when the URL is not valid or no browser can be started
     */
    public static void openURL(String url) throws Exception {
        URI uri = new URI(url);
        String command = GlobalConfig.get("browser.command");
        if (command == null || command.isEmpty()) {
            Desktop.getDesktop().browse(uri);
        } else {
            new ProcessBuilder(command, uri.toString()).inheritIO().start();
        }
    }
}
