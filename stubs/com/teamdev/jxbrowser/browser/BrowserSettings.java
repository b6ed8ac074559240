package com.teamdev.jxbrowser.browser;

// Stand-in for the JxBrowser engine, which no registry serves.
// Only the renderer reads these settings, and nothing is rendered.
public final class BrowserSettings {
    public void defaultEncoding(String defaultEncoding) {
    }

    public void webRtcIpHandlingPolicy(WebRtcIpHandlingPolicy policy) {
    }

    public void enableJavaScript() {
    }

    public void allowLoadingImagesAutomatically() {
    }

    public void enableImages() {
    }

    public void enablePlugins() {
    }

    public void enableLocalStorage() {
    }

    public void allowRunningInsecureContent() {
    }
}
