package com.teamdev.jxbrowser.net.proxy;

// Stand-in for the JxBrowser engine, which no registry serves.
public record CustomProxyConfig(String proxyRules, String exceptions) implements ProxyConfig {
    public static CustomProxyConfig newInstance(String proxyRules, String proxyExceptions) {
        return new CustomProxyConfig(proxyRules, proxyExceptions);
    }
}
