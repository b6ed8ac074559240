package com.teamdev.jxbrowser.net.proxy;

// Stand-in for the JxBrowser engine, which no registry serves.
public final class DirectProxyConfig implements ProxyConfig {
    public static DirectProxyConfig newInstance() {
        return new DirectProxyConfig();
    }
}
