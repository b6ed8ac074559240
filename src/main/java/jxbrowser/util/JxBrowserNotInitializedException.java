package jxbrowser.util;

/**
 * A browser was asked for before the engine was initialized.
 */
public class JxBrowserNotInitializedException extends Exception {
}
