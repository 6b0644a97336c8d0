// Stand-in for the maker's account module's manager: nobody is signed in, so refresh finds no account.
package com.renvozo.makeupaccount.manager;

public class AccountManager {

    public static void refresh() {
    }
}
