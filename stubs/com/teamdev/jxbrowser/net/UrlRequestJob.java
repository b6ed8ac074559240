/*
 * Job an interceptor writes body bytes to, then completes; options carry status and headers.
 */
package com.teamdev.jxbrowser.net;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the JxBrowser engine, which no registry serves.
public interface UrlRequestJob {
    void write(byte[] bytes);

    void complete();

    record Options(HttpStatus status, List<HttpHeader> httpHeaders) {
        public static Builder newBuilder(HttpStatus status) {
            return new Builder(status);
        }

        public static final class Builder {
            private final HttpStatus status;
            private final List<HttpHeader> httpHeaders = new ArrayList<>();

            private Builder(HttpStatus status) {
                this.status = status;
            }

            public Builder addHttpHeader(HttpHeader httpHeader) {
                httpHeaders.add(httpHeader);
                return this;
            }

            public Options build() {
                return new Options(status, List.copyOf(httpHeaders));
            }
        }
    }
}
