package com.teamdev.jxbrowser.view.swing.graphics;

import com.teamdev.jxbrowser.ui.Bitmap;

import java.awt.image.BufferedImage;

// Stand-in for the JxBrowser engine, which no registry serves.
public final class BitmapImage {
    public static BufferedImage toToolkit(Bitmap bitmap) {
        return new BufferedImage(bitmap.size().width(), bitmap.size().height(), BufferedImage.TYPE_INT_RGB);
    }
}
