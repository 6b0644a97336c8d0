// Stand-in for the maker's account module's login-result event (result type and JSON data for the page).
package com.renvozo.makeupaccount.event;

public class AccountLoginEvent {
    private final int type;
    private final String data;

    public AccountLoginEvent(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
