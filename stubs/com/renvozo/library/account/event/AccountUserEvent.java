// Stand-in for the maker's account SDK's event: a web page asks for the user centre, naming its JS callback.
package com.renvozo.library.account.event;

public class AccountUserEvent {
    private final String callbackName;

    public AccountUserEvent(String callbackName) {
        this.callbackName = callbackName;
    }

    public String getCallbackName() {
        return callbackName;
    }
}
