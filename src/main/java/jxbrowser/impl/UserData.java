package jxbrowser.impl;

import java.io.File;

/**
 * The engine's user-data folder and the profiles' names.
 */
class UserData {
    static void createDir(File userDataDir) {
        userDataDir.mkdirs();
    }

    /** One profile name per browser id, the same on every start. */
    static String profileName(JxBrowserId jxBrowserId) {
        return jxBrowserId.getName() + '-' + Integer.toHexString(jxBrowserId.hashCode());
    }
}
