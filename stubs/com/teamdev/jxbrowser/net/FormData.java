package com.teamdev.jxbrowser.net;

// Stand-in for the JxBrowser engine, which no registry serves.
public interface FormData extends UploadData {
    byte[] bytes();
}
