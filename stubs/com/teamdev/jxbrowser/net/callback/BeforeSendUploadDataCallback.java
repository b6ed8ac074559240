package com.teamdev.jxbrowser.net.callback;

// Stand-in for the JxBrowser engine, which no registry serves.
public interface BeforeSendUploadDataCallback {
    Response on(Params params);

    interface Params {
    }

    final class Response {
        private Response() {
        }

        public static Response proceed() {
            return new Response();
        }
    }
}
