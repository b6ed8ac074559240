package com.teamdev.jxbrowser.net.callback;

// Stand-in for the JxBrowser engine, which no registry serves.
public interface AuthenticateCallback {
    void on(Params params, Action action);

    interface Params {
        boolean isProxy();
    }

    interface Action {
        void authenticate(String userName, String password);

        void cancel();
    }
}
