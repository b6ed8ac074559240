package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.profile.Profile;
import com.teamdev.jxbrowser.ui.Bitmap;

import java.util.Optional;

// Stand-in for the JxBrowser engine, which no registry serves.
public interface Browser {
    Profile profile();

    BrowserSettings settings();

    void resize(int width, int height);

    Optional<Frame> mainFrame();

    String url();

    Bitmap bitmap();

    boolean isClosed();

    void close();
}
