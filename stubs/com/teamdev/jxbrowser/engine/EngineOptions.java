package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;

import java.nio.file.Path;

// Stand-in for the JxBrowser engine, which no registry serves.
// Only Chromium reads the options that are taken and not kept.
public final class EngineOptions {
    private String licenseKey;
    private Path userDataDir;

    public static Builder newBuilder(RenderingMode renderingMode) {
        return new Builder();
    }

    public Path userDataDir() {
        return userDataDir;
    }

    public static final class Builder {
        private final EngineOptions options = new EngineOptions();

        public Builder licenseKey(String licenseKey) {
            options.licenseKey = licenseKey;
            return this;
        }

        public Builder userDataDir(Path userDataDir) {
            options.userDataDir = userDataDir;
            return this;
        }

        /**
         * This and each later builder method return the builder and drop their argument, and
         * newBuilder drops the rendering mode; the JxBrowser builder keeps these values in the
         * options.
         */
        public Builder chromiumDir(Path chromiumDir) {
            return this;
        }

        public Builder language(Language language) {
            return this;
        }

        public Builder allowFileAccessFromFiles() {
            return this;
        }

        public Builder disableWebSecurity() {
            return this;
        }

        public Builder disableChromiumTraffic() {
            return this;
        }

        public Builder disableGpu() {
            return this;
        }

        public Builder enableAutoplay() {
            return this;
        }

        public Builder disableTouchMenu() {
            return this;
        }

        public Builder remoteDebuggingPort(int port) {
            return this;
        }

        public Builder addSwitch(String chromiumSwitch) {
            return this;
        }

        public Builder enableProprietaryFeature(ProprietaryFeature feature) {
            return this;
        }

        public Builder addScheme(Scheme scheme, InterceptUrlRequestCallback callback) {
            return this;
        }

        public EngineOptions build() {
            return options;
        }
    }
}
