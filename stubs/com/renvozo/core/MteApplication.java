// Stand-in for the maker's MTE (native image effects) SDK's application hook: init does nothing.
package com.renvozo.core;

import android.content.Context;

public class MteApplication {
    private static final MteApplication INSTANCE = new MteApplication();

    public static MteApplication getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
