package com.teamdev.jxbrowser.browser.internal;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.BrowserSettings;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.profile.Profile;
import com.teamdev.jxbrowser.ui.Bitmap;
import com.teamdev.jxbrowser.ui.Size;

import java.util.Optional;

// Stand-in for the JxBrowser engine, which no registry serves.
// Nothing is loaded or rendered: a browser shows the blank page that a new one opens with.
public final class BrowserImpl implements Browser {
    private final Profile profile;
    private final BrowserSettings settings = new BrowserSettings();
    private volatile Size size = Size.of(1280, 800);
    private volatile boolean closed;

    public BrowserImpl(Profile profile) {
        this.profile = profile;
    }

    @Override
    public Profile profile() {
        return profile;
    }

    @Override
    public BrowserSettings settings() {
        return settings;
    }

    @Override
    public void resize(int width, int height) {
        size = Size.of(width, height);
    }

    @Override
    public Optional<Frame> mainFrame() {
        return Optional.of(() -> "<html><head></head><body></body></html>");
    }

    @Override
    public String url() {
        return "about:blank";
    }

    @Override
    public Bitmap bitmap() {
        return new Bitmap(size);
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    /** Releases a browser whose engine is gone. */
    public void cleanup() {
        closed = true;
    }
}
