package com.teamdev.jxbrowser.engine;

// Stand-in for the JxBrowser engine, which no registry serves.
public enum ProprietaryFeature {
    H_264
}
