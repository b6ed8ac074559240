package com.teamdev.jxbrowser.spellcheck;

// Stand-in for the JxBrowser engine, which no registry serves.
public final class SpellChecker {
    private volatile boolean enabled = true;

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
