// Stand-in for the RxConfig remote-config SDK: no remote config, so every key gives its default.
package com.rxconfig.app;

import android.content.Context;

public class RxConfigApp {

    public static Node getNode(Context context, String name) {
        return new Node();
    }

    public static class Node {

        public String getString(String key, String def) {
            return def;
        }
    }
}
