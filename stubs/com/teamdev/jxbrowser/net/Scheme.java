package com.teamdev.jxbrowser.net;

// Stand-in for the JxBrowser engine, which no registry serves.
public record Scheme(String name) {
    public static Scheme of(String name) {
        return new Scheme(name);
    }
}
