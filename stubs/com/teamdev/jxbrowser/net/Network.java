package com.teamdev.jxbrowser.net;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in for the JxBrowser engine, which no registry serves.
public final class Network {
    /**
     * Callbacks and the language are only stored in this stub, whereas JxBrowser applies them to
     * real network requests.
     */
    private final Map<Class<?>, Object> callbacks = new ConcurrentHashMap<>();
    private volatile String acceptLanguage;

    public void acceptLanguage(String acceptLanguage) {
        this.acceptLanguage = acceptLanguage;
    }

    public String acceptLanguage() {
        return acceptLanguage;
    }

    public <C> void set(Class<C> callbackClass, C callback) {
        callbacks.put(callbackClass, callback);
    }

    public <C> Optional<C> callback(Class<C> callbackClass) {
        return Optional.ofNullable(callbackClass.cast(callbacks.get(callbackClass)));
    }
}
