package com.teamdev.jxbrowser.net.internal.rpc;

// Stand-in for the JxBrowser engine, which no registry serves.
public record FormData(byte[] bytes) implements com.teamdev.jxbrowser.net.FormData {
}
