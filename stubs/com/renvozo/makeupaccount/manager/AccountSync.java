// Stand-in for the maker's account module's user-data sync: nobody is signed in, so there is nothing to sync.
package com.renvozo.makeupaccount.manager;

public class AccountSync {

    public static void start() {
    }
}
