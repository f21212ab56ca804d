// Stand-in for the Qiniu Android SDK's Configuration: only the timeouts matter to the stand-in uploader.
package com.qiniu.android.storage;

import com.qiniu.android.common.FixedZone;

public final class Configuration {
    final int connectTimeout;
    final int responseTimeout;

    private Configuration(Builder builder) {
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
    }

    public static class Builder {
        private int connectTimeout = 10;
        private int responseTimeout = 60;

        /** Chunked upload is not used: each file goes up in one request. */
        public Builder chunkSize(int size) {
            return this;
        }

        public Builder putThreshhold(int size) {
            return this;
        }

        /** In seconds. */
        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        /** The backend stand-in's address decides the scheme. */
        public Builder useHttps(boolean useHttps) {
            return this;
        }

        /** In seconds. */
        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        /**
         * The zone is ignored here, and the host comes from ConstantManager. In the Qiniu SDK, the
         * zone picks the upload host.
         */
        public Builder zone(FixedZone zone) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
