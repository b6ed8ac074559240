package com.teamdev.jxbrowser.ui;

// Stand-in for the JxBrowser engine, which no registry serves.
// Nothing is rendered: a bitmap is only the size of its browser.
public record Bitmap(Size size) {
}
