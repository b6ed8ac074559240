/*
 * Holds a named profile's browsers plus its own network, proxy and spell checker, and refuses new
 * browsers once its engine is closed.
 */
package com.teamdev.jxbrowser.profile;

import com.teamdev.jxbrowser.ObjectClosedException;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.internal.BrowserImpl;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.net.Network;
import com.teamdev.jxbrowser.net.proxy.Proxy;
import com.teamdev.jxbrowser.spellcheck.SpellChecker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the JxBrowser engine, which no registry serves.
public final class Profile {
    private final Engine engine;
    private final String name;
    private final List<Browser> browsers = new CopyOnWriteArrayList<>();
    private final Network network = new Network();
    private final Proxy proxy = new Proxy();
    private final SpellChecker spellChecker = new SpellChecker();

    Profile(Engine engine, String name) {
        this.engine = engine;
        this.name = name;
    }

    public String name() {
        return name;
    }

    public Browser newBrowser() {
        if (engine.isClosed()) {
            throw new ObjectClosedException();
        }
        Browser browser = new BrowserImpl(this);
        browsers.add(browser);
        return browser;
    }

    public List<Browser> browsers() {
        return List.copyOf(browsers);
    }

    public Network network() {
        return network;
    }

    public Proxy proxy() {
        return proxy;
    }

    public SpellChecker spellChecker() {
        return spellChecker;
    }
}
