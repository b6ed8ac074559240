package jxbrowser.impl;

import java.io.File;

/**
 * The engine's user-data folder and the profiles' names.
 */
class a {
    static void a(File userDataDir) {
        userDataDir.mkdirs();
    }

    /** One profile name per browser id, the same on every start. */
    static String a(JxBrowserId jxBrowserId) {
        return jxBrowserId.getName() + '-' + Integer.toHexString(jxBrowserId.hashCode());
    }
}
