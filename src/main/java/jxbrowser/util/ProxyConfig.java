/*
 * Immutable proxy setting: whether to use one, host and port, whether to authenticate, and the
 * user name and password, compared and hashed over all six fields.
 */
package jxbrowser.util;

import java.util.Objects;

/**
 * Proxy server of the browsers and its credentials.
 */
public class ProxyConfig {
    private final boolean useProxy;
    private final String proxyHost;
    private final int proxyPort;
    private final boolean useProxyAuth;
    private final String userName;
    private final String password;

    /**
     * Nothing is checked: host, port and credentials are stored even when useProxy or useProxyAuth
     * is false, and they still count in equals, so (false, "a", 1, false, null, null) is not equal
     * to (false, null, 0, false, null, null).
     */
    public ProxyConfig(boolean useProxy, String proxyHost, int proxyPort, boolean useProxyAuth, String userName, String password) {
        this.useProxy = useProxy;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.useProxyAuth = useProxyAuth;
        this.userName = userName;
        this.password = password;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public boolean isUseProxyAuth() {
        return useProxyAuth;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProxyConfig)) {
            return false;
        }
        ProxyConfig that = (ProxyConfig) o;
        return useProxy == that.useProxy && proxyPort == that.proxyPort && useProxyAuth == that.useProxyAuth
                && Objects.equals(proxyHost, that.proxyHost) && Objects.equals(userName, that.userName)
                && Objects.equals(password, that.password);
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal configs hash alike; null strings count as
        // 0.
        return Objects.hash(useProxy, proxyHost, proxyPort, useProxyAuth, userName, password);
    }
}
