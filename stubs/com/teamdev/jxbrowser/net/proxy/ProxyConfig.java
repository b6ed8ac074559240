package com.teamdev.jxbrowser.net.proxy;

// Stand-in for the JxBrowser engine, which no registry serves.
public interface ProxyConfig {
}
