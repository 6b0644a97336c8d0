/*
 * Runs the app's home screen: onCreate first calls two methods of a class loaded by name, then
 * sets the layout and click handlers, then starts loading ads through AdManager and ExitAdDialog.
 * Clicks open the selfie camera, the makeup module, settings or a message center found by
 * reflection. Back never uses the default behavior: it shows the exit ad dialog when
 * ExitAdDialog.isNeedShow says so, and otherwise finishes.
 */
package com.renvozo.makeup.home;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.renvozo.makeup.home.ads.AdManager;
import com.renvozo.makeup.home.ads.ExitAdDialog;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.modular.router.AccountUtil;
import com.renvozo.makeupcore.modular.router.CameraRouter;
import com.renvozo.makeupcore.modular.router.ModularMakeupRouter;
import com.renvozo.makeupcore.modular.extra.CameraExtra;

import java.lang.reflect.Method;

public class HomeCreateActivity extends MTBaseActivity implements View.OnClickListener {

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving goes through showAdOnBackPress alone.
        showAdOnBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMethod();
        init();
        AdManager.load(this);
        ExitAdDialog.loadAd(this);
    }

    private void showAdOnBackPress() {
        if(ExitAdDialog.isNeedShow()){
            ExitAdDialog.show(this);
        } else {
            finish();
        }
    }
    private View findViewById(String id) {
        return this.findViewById(this.getId(id));
    }
    /**
     * getIdentifier resolves an id by name in this app's package at runtime.
     */
    private int getId(String id) {
        return this.getResources().getIdentifier(id, "id", this.getPackageName());
    }
    /**
     * Opens the camera directly; no ad is shown on this path.
     */
    private void showAdWhenClickSelfie(){
        openSelfie();
    }

    private void showAdWhenClickMakeup(){
        openMakeup();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == this.getId("home_selfie")) {
            showAdWhenClickSelfie();
        } else if (view.getId() == this.getId("home_makeup")) {
            showAdWhenClickMakeup();
        } else if (view.getId() == this.getId("setting_app")) {
            AccountUtil.openSettings(HomeCreateActivity.this);
        }else if (view.getId() == this.getId("home_new_makeup")) {
        }else if (view.getId() == this.getId("message_app")) {
            try {
                // The message center is reached by reflection, so if the class or its
                // open(Context) method is missing, the exception is printed and the click does
                // nothing.
                Class<?> clazz = Class.forName("appstacks.message.MessageCenter");
                Method openMessage = clazz.getMethod("open", Context.class);
                openMessage.invoke(null, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isAppInstalled(PackageManager pm, String pkg) {
        boolean installed = false;

        try {
            pm.getPackageInfo(pkg, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return installed;
    }

    private void openSelfie(){
        CameraExtra cameraExtra = new CameraExtra();
        // The camera is opened with mWhat 7 and a statistics source marking the home screen as the
        // caller.
        cameraExtra.mWhat = 7;
        cameraExtra.mStatisticFrom = "MAIN_TO_SELFIE";
        CameraRouter.startCamera(this, cameraExtra);
    }
    private void openMakeup(){
        ModularMakeupRouter.openMakeup(this);
    }

    private void init() {
        // Ids are resolved by name, so the layout must define home_selfie, home_makeup,
        // setting_app and message_app.
        this.setContentView(this.getResources().getIdentifier("activity_home_create", "layout", this.getPackageName()));

        this.findViewById("home_selfie").setOnClickListener(this);
        this.findViewById("home_makeup").setOnClickListener(this);
        this.findViewById("setting_app").setOnClickListener(this);
        this.findViewById("message_app").setOnClickListener(this);
    }

    private void initMethod() {

        try {
            // The class is created with its no-argument constructor, then its no-argument a() and
            // a(boolean) are called on the same instance, in that order; any failure is printed
            // and startup goes on.
            Class<?> clazz = Class.forName("com.renvozo.makeup.startup.a.a.a");
            Object object = clazz.getConstructor().newInstance();
            Method setmIsInMakeup = clazz.getDeclaredMethod("a");
            setmIsInMakeup.invoke(object);

            Method sudo = clazz.getDeclaredMethod("a", boolean.class);
            sudo.invoke(object, true);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
