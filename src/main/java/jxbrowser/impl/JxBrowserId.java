/*
 * Key pairing a browser name with its configuration. Both equals and hashCode cover the two
 * fields, so ids built from equal parts match in hash maps.
 */
package jxbrowser.impl;

import java.util.Objects;

import jxbrowser.util.JxBrowserConfiguration;

/**
 * Name and configuration of a browser: browsers with equal ids share a profile.
 */
public class JxBrowserId {
    private final String name;
    private final JxBrowserConfiguration browserConfiguration;

    public JxBrowserId(String name, JxBrowserConfiguration browserConfiguration) {
        this.name = name;
        this.browserConfiguration = browserConfiguration;
    }

    public String getName() {
        return name;
    }

    public JxBrowserConfiguration getBrowserConfiguration() {
        return browserConfiguration;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) gives false without a separate check.
        if (!(o instanceof JxBrowserId)) {
            return false;
        }
        JxBrowserId that = (JxBrowserId) o;
        return Objects.equals(name, that.name) && Objects.equals(browserConfiguration, that.browserConfiguration);
    }

    @Override
    public int hashCode() {
        // A null name or configuration is allowed here; Objects.hash counts null as 0.
        return Objects.hash(name, browserConfiguration);
    }
}
