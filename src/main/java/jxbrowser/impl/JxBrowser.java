/*
 * Wraps one engine browser and reads its state on each call: main-frame HTML, URL, a screenshot
 * converted to an AWT image, and whether it is closed.
 */
package jxbrowser.impl;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.view.swing.graphics.BitmapImage;

import java.awt.image.BufferedImage;

/**
 * A browser handed out by {@link JxBrowserUtils}.
 */
public class JxBrowser {
    private final Browser browser;

    public JxBrowser(Browser browser) {
        this.browser = browser;
    }

    public Browser getBrowser() {
        return browser;
    }

    public String getHtml() {
        // If there is no main frame, or its html is null, Optional.map makes this an empty string
        // rather than null.
        return browser.mainFrame().map(Frame::html).orElse("");
    }

    public BufferedImage getScreenshot() {
        return BitmapImage.toToolkit(browser.bitmap());
    }

    public String getCurrentLocation() {
        return browser.url();
    }

    public boolean isDisposed() {
        return browser.isClosed();
    }
}
