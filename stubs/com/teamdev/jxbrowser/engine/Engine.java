package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.event.EngineCrashed;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.profile.Profiles;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

// Stand-in for the JxBrowser engine, which no registry serves.
// No Chromium process is started; the licence key in the options is kept and not checked.
public final class Engine {
    private final EngineOptions options;
    private final Profiles profiles = new Profiles(this);
    private final List<Observer<EngineCrashed>> crashObservers = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    private Engine(EngineOptions options) {
        this.options = options;
    }

    public static Engine newInstance(EngineOptions options) {
        return new Engine(options);
    }

    public Profiles profiles() {
        return profiles;
    }

    public List<Browser> browsers() {
        return profiles.list().stream().flatMap(profile -> profile.browsers().stream()).collect(Collectors.toList());
    }

    public void setTheme(Theme theme) {
    }

    public Subscription on(Class<EngineCrashed> eventClass, Observer<EngineCrashed> observer) {
        crashObservers.add(observer);
        return () -> crashObservers.remove(observer);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        browsers().forEach(Browser::close);
        closed = true;
    }

    /**
     * Stands for the Chromium process ending unexpectedly: the engine is closed, its browsers are left
     * for their owner to clean up, and the crash observers are told.
     */
    public void crash() {
        closed = true;
        crashObservers.forEach(observer -> observer.on(new EngineCrashed() {
        }));
    }
}
