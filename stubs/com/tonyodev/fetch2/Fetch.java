package com.tonyodev.fetch2;

import com.tonyodev.fetch2.fetch.FetchImpl;

/**
 * Stands in for Fetch2's Fetch (the download library is not served). The app calls the commands on
 * FetchImpl; Impl holds the default configuration and the one shared instance built from it.
 */
public interface Fetch {

    final class Impl {
        private static FetchConfiguration defaultConfiguration;
        private static FetchImpl defaultInstance;

        public static synchronized void setDefaultInstanceConfiguration(FetchConfiguration configuration) {
            defaultConfiguration = configuration;
        }

        public static synchronized FetchConfiguration getDefaultFetchConfiguration() {
            return defaultConfiguration;
        }

        /**
         * A closed instance, or one built from an earlier configuration, is replaced by a new one,
         * which reads the kept records again.
         */
        public static synchronized FetchImpl getDefaultInstance() {
            // No configuration set gives a NullPointerException here; Fetch2 throws its
            // FetchException.
            if (defaultInstance == null || defaultInstance.closed || defaultInstance.configuration != defaultConfiguration) {
                defaultInstance = new FetchImpl(defaultConfiguration);
            }
            return defaultInstance;
        }
    }
}
