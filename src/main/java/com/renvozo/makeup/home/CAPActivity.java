/*
 * Shows a two-button screen whose layout and view ids are looked up by resource name at runtime,
 * so the layout must define activity_cap, cap_bt_cta and cap_bt_exit. The exit button finishes the
 * activity; the other reads a package name from the RxConfigApp node "node2", with a built-in
 * default, and opens that app's store page with a referrer. openMarket tries the Play Store app,
 * then the older market package, then the web store page, and retries with a plain web intent if
 * starting the first intent fails.
 */
package com.renvozo.makeup.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.rxconfig.app.RxConfigApp;

import java.net.URLEncoder;

public class CAPActivity extends Activity  implements View.OnClickListener {

    public CAPActivity() {
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.getResources().getIdentifier("activity_cap", "layout", this.getPackageName()));
        // The private findViewById(String) overload resolves the name through getId before the
        // normal lookup.
        this.findViewById("cap_bt_cta").setOnClickListener(this);
        this.findViewById("cap_bt_exit").setOnClickListener(this);
    }

    private View findViewById(String id) {
        return this.findViewById(this.getId(id));
    }

    private int getId(String id) {
        return this.getResources().getIdentifier(id, "id", this.getPackageName());
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == this.getId("cap_bt_exit")) {
            finish();
        } else if(view.getId() == this.getId("cap_bt_cta")) {
            String pkg = RxConfigApp.getNode(CAPActivity.this, "node2").getString("extra_cp_pkg", "com.photoeditor.youmakeup.bestselfiecamera");
            openMarket(CAPActivity.this, pkg);
        }
    }

    public static void openMarket(Context c, String pkg) {
        // An empty package name opens nothing.
        if (!TextUtils.isEmpty(pkg)) {
            String AddFlags = getTrackingLink(c, pkg);
            Intent intent = (new Intent(Intent.ACTION_VIEW)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Both store apps are addressed by explicit component, so the intent goes straight to
            // the store handler rather than to a chooser.
            if (isAppInstalled(c.getPackageManager(), "com.android.vending")) {
                intent.setClassName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
                intent.setData(Uri.parse(String.format("market://details?id=%s", AddFlags)));
            } else if (isAppInstalled(c.getPackageManager(), "com.google.market")) {
                intent.setClassName("com.google.market", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
                intent.setData(Uri.parse(String.format("market://details?id=%s", AddFlags)));
            } else {
                intent.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", AddFlags)));
            }

            try {
                c.startActivity(intent);
            } catch (Exception e) {
                // The retry drops the explicit component and uses the web store URL, so any app
                // that can view it may answer.
                intent = (new Intent(Intent.ACTION_VIEW)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AddFlags));
                c.startActivity(intent);
            }
        }
    }

    public static boolean isAppInstalled(PackageManager pm, String pkg) {
        boolean installed = false;

        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leaves the result false.
            pm.getPackageInfo(pkg, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return installed;
    }

    private static String getTrackingLink(Context c, String pkg) {
        String link = "";

        try {
            // For a package p this gives p&referrer=utm_source%3Dcp_inapp, since URLEncoder turns
            // '=' into %3D; if encoding fails the result is empty and the store is opened with an
            // empty id.
            link = String.format("%s&referrer=%s", new Object[]{pkg, URLEncoder.encode(String.format("utm_source=%s", new Object[]{String.format("cp_%s", new Object[]{"inapp"})}), "UTF-8")});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return link;
    }

}
