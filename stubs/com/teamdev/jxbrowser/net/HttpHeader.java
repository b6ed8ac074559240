package com.teamdev.jxbrowser.net;

// Stand-in for the JxBrowser engine, which no registry serves.
public record HttpHeader(String name, String value) {
    public static HttpHeader of(String name, String value) {
        return new HttpHeader(name, value);
    }
}
