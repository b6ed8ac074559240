package com.teamdev.jxbrowser.frame;

// Stand-in for the JxBrowser engine, which no registry serves.
public interface Frame {
    String html();
}
