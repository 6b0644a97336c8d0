/*
 * Holds the server ad list under data and returns it directly.
 */
package com.renvozo.hwbusinesskit.core.s2s.bean;

import java.util.ArrayList;

public class S2sAdCollection {
    private ArrayList<S2sAd> data;

    public ArrayList<S2sAd> getData() {
        return data;
    }
}
