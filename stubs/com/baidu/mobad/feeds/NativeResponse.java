package com.baidu.mobad.feeds;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the Baidu mobads SDK native ad: only the members the app calls. a() to d() and g() are the
 * SDK's own short names (title, description, icon URL, image URL, picture list).
 */
public interface NativeResponse {
    String a();

    String b();

    String c();

    String d();

    List<String> g();

    boolean isDownloadApp();

    void handleClick(View view);

    void recordImpression(View view);
}
