// Stand-in for the maker's Teemo analytics SDK: setup and start only; nothing is recorded or sent.
package com.renvozo.library.analytics;

import android.app.Application;

public class Teemo {

    public static Config setup(Application application) {
        return new Config();
    }

    public static void setChannel(String channel) {
    }

    public static void setUserId(String userId) {
    }

    public static class Config {

        public Config setDefaultNetworkSwitcher(boolean on) {
            return this;
        }

        public Config setInDebug(boolean debug) {
            return this;
        }

        public Config setLogConsoleLevel(LogLevel level) {
            return this;
        }

        public Config setLogFileLevel(LogLevel level) {
            return this;
        }

        public Config setActivityPageRecordTag(int tag) {
            return this;
        }

        public Config setTeemoHolder(ITeemoHolder holder) {
            return this;
        }

        public void enableAllPrivacyControlls() {
        }

        public void disableAllPrivacyControlls() {
        }

        public void start() {
        }
    }
}
