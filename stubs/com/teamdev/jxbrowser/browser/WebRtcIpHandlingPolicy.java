package com.teamdev.jxbrowser.browser;

// Stand-in for the JxBrowser engine, which no registry serves.
public enum WebRtcIpHandlingPolicy {
    DEFAULT
}
