package jxbrowser.impl;

/**
 * Told the outcome of {@link JxBrowserUtils#asyncCreate}.
 */
public interface JxBrowserCreationCallback {
    void browserCreated(JxBrowser jxBrowser);

    void browserCreationFailed(Throwable error);
}
