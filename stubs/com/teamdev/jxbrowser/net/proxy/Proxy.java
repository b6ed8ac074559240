package com.teamdev.jxbrowser.net.proxy;

// Stand-in for the JxBrowser engine, which no registry serves.
public final class Proxy {
    private volatile ProxyConfig config = DirectProxyConfig.newInstance();

    public void config(ProxyConfig config) {
        this.config = config;
    }

    public ProxyConfig config() {
        return config;
    }
}
