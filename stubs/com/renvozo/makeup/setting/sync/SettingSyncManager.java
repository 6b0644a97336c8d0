// Stand-in for the account server's token check. The server cannot be reached: a token counts as
// valid only after registerValidToken (for tests); any other is reported invalid. The answer comes
// at once on the calling thread, as LoginCheckRunnable's no-token path goes on.
package com.renvozo.makeup.setting.sync;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SettingSyncManager {
    private static final SettingSyncManager INSTANCE = new SettingSyncManager();
    private static final Set<String> validTokens = new CopyOnWriteArraySet<>();

    public static SettingSyncManager getInstance() {
        return INSTANCE;
    }

    public static void registerValidToken(String token) {
        validTokens.add(token);
    }

    public void checkToken(String token, boolean syncSettings, SettingSyncCallback callback) {
        if (validTokens.contains(token)) {
            callback.onSuccess("0");
        } else {
            callback.onTokenInvalid();
        }
    }

    public interface SettingSyncCallback {
        void onSuccess(String code);

        void onTokenInvalid();

        void onError();
    }
}
