package com.teamdev.jxbrowser.ui;

// Stand-in for the JxBrowser engine, which no registry serves.
public record Size(int width, int height) {
    public static Size of(int width, int height) {
        return new Size(width, height);
    }
}
