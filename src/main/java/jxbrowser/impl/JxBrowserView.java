package jxbrowser.impl;

/**
 * Holds the flag {@link #f} that the branches of {@link JxBrowserUtils} read; it stays false.
 */
public class JxBrowserView {
    public static boolean f;
}
