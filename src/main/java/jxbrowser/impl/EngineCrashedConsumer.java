/*
 * On each crash event, restarts the engine with the exact arguments it was built with when
 * autoRestart is set, then runs the callback if there is one. The callback runs whether the
 * restart was skipped, finished or failed, because a reflective failure is only logged.
 */
package jxbrowser.impl;

import com.teamdev.jxbrowser.engine.event.EngineCrashed;

import java.io.File;
import java.util.function.Consumer;

import jxbrowser.util.ProxyConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Engine crash handler that {@link JxBrowserUtils#initialize} registers: restarts the engine when
 * {@code autoRestart} is set, then runs the restart callback.
 */
public class EngineCrashedConsumer<T extends EngineCrashed> implements Consumer<T> {
    private static final Logger LOG = LoggerFactory.getLogger(EngineCrashedConsumer.class);

    /**
     * Kept as given, so each restart repeats the original initialize arguments.
     */
    private final File userDataThisPath;
    private final ProxyConfig proxyConfig;
    private final boolean debug;
    private final boolean autoRestart;
    private final Runnable onRestartCallback;

    public EngineCrashedConsumer(File userDataThisPath, ProxyConfig proxyConfig, boolean debug, boolean autoRestart, Runnable onRestartCallback) {
        this.userDataThisPath = userDataThisPath;
        this.proxyConfig = proxyConfig;
        this.debug = debug;
        this.autoRestart = autoRestart;
        this.onRestartCallback = onRestartCallback;
    }

    @Override
    public void accept(T engineCrashed) {
        if (autoRestart) {
            try {
                JxBrowserUtils.forceInitialize(userDataThisPath, proxyConfig, debug, autoRestart, onRestartCallback);
            } catch (ReflectiveOperationException e) {
                LOG.error("Engine restart failed", e);
            }
        }
        if (onRestartCallback != null) {
            onRestartCallback.run();
        }
    }
}
