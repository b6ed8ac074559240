package com.teamdev.jxbrowser;

// Stand-in for the JxBrowser engine, which no registry serves.
public final class VersionInfo {
    public static String chromiumVersion() {
        return "0.0.0.0";
    }
}
