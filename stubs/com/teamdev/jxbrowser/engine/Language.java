package com.teamdev.jxbrowser.engine;

// Stand-in for the JxBrowser engine, which no registry serves.
public enum Language {
    ENGLISH_US
}
