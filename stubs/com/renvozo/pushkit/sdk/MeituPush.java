// Stand-in for the maker's push SDK. An intent counts as a push only when it carries the
// extra "push_message" (the push payload, any value); no push is ever received otherwise.
package com.renvozo.pushkit.sdk;

import android.content.Context;
import android.content.Intent;

public class MeituPush {

    public static boolean handleIntent(Context context, Intent intent) {
        return intent != null && intent.hasExtra("push_message");
    }

    public static void initContextAndSmallIcon(Context context, int smallIcon) {
    }
}
