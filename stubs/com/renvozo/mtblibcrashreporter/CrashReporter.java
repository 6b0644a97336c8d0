// Stand-in for the maker's crash reporter SDK: the config is built and init does nothing.
package com.renvozo.mtblibcrashreporter;

import android.content.Context;

public class CrashReporter {

    public static void init(Context context, Config config) {
    }

    public static class Config {

        public static class Builder {

            public Builder setVersionName(String versionName) {
                return this;
            }

            public Builder setVersionCode(String versionCode) {
                return this;
            }

            public Builder setAppKey(String appKey) {
                return this;
            }

            public Builder setPackageName(String packageName) {
                return this;
            }

            public Config build() {
                return new Config();
            }
        }
    }
}
