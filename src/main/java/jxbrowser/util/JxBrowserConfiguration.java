/*
 * Immutable value holding a browser's Accept-Language, whether site login is on, and the login and
 * password, compared and hashed over all four fields.
 */
package jxbrowser.util;

import java.util.Objects;

/**
 * Accept-language and site login of a browser; browsers with equal configurations share a profile.
 */
public class JxBrowserConfiguration {
    private final String acceptedLanguage;
    private final boolean useAuth;
    private final String login;
    private final String password;

    public JxBrowserConfiguration(String acceptedLanguage, boolean useAuth, String login, String password) {
        this.acceptedLanguage = acceptedLanguage;
        this.useAuth = useAuth;
        this.login = login;
        this.password = password;
    }

    /**
     * Every field is null and login is off, so all defaults are equal to one another and hash
     * alike.
     */
    public static JxBrowserConfiguration createDefault() {
        return new JxBrowserConfiguration(null, false, null, null);
    }

    public String getAcceptedLanguage() {
        return acceptedLanguage;
    }

    public boolean isUseAuth() {
        return useAuth;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JxBrowserConfiguration)) {
            return false;
        }
        JxBrowserConfiguration that = (JxBrowserConfiguration) o;
        // The password counts too: two configurations that differ only in password are not equal,
        // and as map keys they stay apart.
        return useAuth == that.useAuth && Objects.equals(acceptedLanguage, that.acceptedLanguage)
                && Objects.equals(login, that.login) && Objects.equals(password, that.password);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, as hash maps need.
        return Objects.hash(acceptedLanguage, useAuth, login, password);
    }
}
