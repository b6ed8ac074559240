package com.teamdev.jxbrowser.net.callback;

import com.teamdev.jxbrowser.net.UploadData;
import com.teamdev.jxbrowser.net.UrlRequestJob;

import java.util.Optional;

// Stand-in for the JxBrowser engine, which no registry serves.
public interface InterceptUrlRequestCallback {
    Response on(Params params);

    interface Params {
        Optional<UploadData> uploadData();

        UrlRequestJob newUrlRequestJob(UrlRequestJob.Options options);
    }

    /** The job that answers the request, or none when the request proceeds. */
    record Response(UrlRequestJob job) {
        public static Response intercept(UrlRequestJob job) {
            return new Response(job);
        }

        public static Response proceed() {
            return new Response(null);
        }
    }
}
