/*
 * Tracks the app version and the update flags in the "software_information" preferences, and runs
 * data migrations when the installed version differs from the saved one. handleVersionChange is
 * the central path: it checks the first-run flag and the saved version code, then resets
 * preferences and material state. It also holds helpers that keep scheme-URL clipboard text in a
 * static field, open a file with an external app, and restart the app by finishing every tracked
 * activity and killing the process.
 */
package com.renvozo.makeup.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.io.FileUtil;
import com.renvozo.library.util.data.PrefsUtil;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.push.innerpush.InnerPushManager;
import com.renvozo.makeup.push.util.PushSchemeUtil;
import com.renvozo.makeup.startup.activity.AppRestartEvent;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcamera.util.CameraPreferences;
import com.renvozo.makeupcore.country.CountryHelper;
import com.renvozo.makeupcore.util.ThreadUtil;
import com.renvozo.makeupeditor.data.prefs.EditorMaterialPreferences;
import com.renvozo.makeupeditor.data.prefs.EditorPreferences;
import com.renvozo.makeupeditor.data.prefs.EditorVersionPreferences;
import com.renvozo.makeupeditor.material.local.LocalMaterialManager;
import com.renvozo.makeupeditor.material.local.part.LocalPartMaterialManager;
import com.renvozo.makeuptry.data.TryDataManager;
import com.renvozo.makeuptry.tryhome.prefs.TryHomePreferences;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 应用版本处理工具类
 *
 */
public class AppVersionUtil {

    private static final String TAG = "com.renvozo.makeup.b.a";

    /**
     * Set only by saveClipboardText, and only to text that is a scheme URL; it stays null until
     * such text is seen.
     */
    public static String clipboardText = null;

    // 版本号
    public static int versionCode;

    public static boolean updateFlag = false;

    /**
     * Its default of true in isFirstRun makes a fresh install count as a first run.
     */
    private static String FIRST_RUN_KEY = "isFirstRun";

    /**
     * 处理版本变化
     *
     * @return 0：版本未变化或者获取versionCode异常，1：第一次运行，2：版本变化
     */
    public static int handleVersionChange(Context context) {
        try {
            // The installed version code is read from the package manager; a failure here jumps to
            // the catch block with no prefs changed.
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // Reads 0 when no version has been saved yet.
            final int savedVersionCode = getVersionCode();
            // On first run, the flag is cleared and the current version saved, so the next launch
            // compares against it; the saved code is not used on this path.
            if (AppVersionUtil.isFirstRun()) {

                AppVersionUtil.setFirstRun(false);
                saveVersionCode(versionCode);
                return 1;

                // 版本有改变
            } else if (savedVersionCode != versionCode) {

                // The migrations run on a worker thread, so the method can return 2 before they
                // finish. Each check applies to every saved code below its threshold, so they add
                // up: a saved 3700 runs the camera reset, the editor reset, the part-material
                // reset and the try-data clear, and skips the country and preview-ratio steps.
                ThreadUtil.execute(new Runnable() {

                    @Override
                    public void run() {
                        if (savedVersionCode < 3442) {
                            CountryHelper.setCountryChosen(false);
                            CountryHelper.setCountryCode("");
                        }
                        if (savedVersionCode < 3642) {
                            CameraPreferences.setPreviewRatio(CamProperty.PreviewRatio.FULL_SCREEN);
                        }
                        if (savedVersionCode < 3862) {
                            CameraPreferences.resetSettings();
                        }
                        if (savedVersionCode < 3892) {
                            EditorPreferences.reset();
                            EditorMaterialPreferences.reset();
                        }
                        if (savedVersionCode < 4052) {
                            LocalPartMaterialManager.setLoaded(false);
                        }
                        if (savedVersionCode < 4115) {
                            TryHomePreferences.setLastUpdateTime(0L);
                            TryDataManager.clear();
                        }
                    }
                });

                // These resets run synchronously, before the return. They clear the inner push
                // pull time, set both update flags, save the new version, and zero the local
                // material version and editor version prefs.
                InnerPushManager.setLastPullTime(context, 0L);

                AppVersionUtil.setAppUpdate(true);
                AppVersionUtil.setUserUpdated(true);
                saveVersionCode(versionCode);
                LocalMaterialManager.setVersion(0);
                EditorVersionPreferences.reset();
                return 2;
            }
        } catch (Exception e) {
            Debug.printThrowable(e);
        }

        return 0;
    }

    /**
     * 保存剪切板上面的文本内容
     */
    public static void saveClipboardText() {
        // Only the first clip item is read. When it is not a scheme URL, clipboardText keeps its
        // earlier value rather than being cleared.
        ClipboardManager clipboard = (ClipboardManager) MakeupApplication.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {
            int count = clip.getItemCount();

            if (count > 0) {
                ClipData.Item item = clip.getItemAt(0);
                if (item != null && item.getText() != null) {
                    String text = item.getText().toString();
                    if (PushSchemeUtil.isSchemeUrl(text)) {
                        clipboardText = text;
                    }
                }
            }
        }
    }

    public static void saveVersionCode(int versionCode) {
        // Here is where handleVersionChange records the version it compares against on the next
        // launch.
        PrefsUtil.putInt("software_information", "VERSION_CODE", versionCode);
    }

    public static void openFile(String filePath) {
        try {

            // A path with no extension keeps the empty MIME type; an extension MimeTypeMap does
            // not know gives a null type.
            String extension = FileUtil.getExtension(filePath);
            String mime = "";
            if (!TextUtils.isEmpty(extension)) {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(filePath);
            Uri uri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(MakeupApplication.getApplication(),
                        "com.renvozo.makeup.ownfileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, mime);
            //解决 打开apk 安装包文件  Calling startActivity() from outside of Activity context requires the FLAG_ACTIVITY_NEW_TASK flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Started from the application context, which is why the new-task flag is needed; any
            // failure is printed and nothing opens.
            MakeupApplication.getApplication().startActivity(intent);
        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    public static void setUserUpdated(boolean update) {
        PrefsUtil.putBoolean("software_information", "UPDATE_USER", update);
    }

    public static boolean isUserUpdated() {
        return PrefsUtil.getBoolean("software_information", "UPDATE_USER", false);

    }

    public static void setAppUpdate(boolean updated) {
        PrefsUtil.putBoolean("software_information", "APP_UPDATE", updated);
    }

    public static boolean isAppUpdate() {
        return PrefsUtil.getBoolean("software_information", "APP_UPDATE", false);
    }

    public static boolean isSimStatus() {
        return PrefsUtil.getBoolean("software_information", "SIM_STATUS", false);
    }

    public static void setSimStatus(boolean status) {
        PrefsUtil.putBoolean("software_information", "SIM_STATUS", status);
    }

    /**
     * 用户是否首次使用
     */
    public static void setFirstRun(boolean isFirstRun) {
        PrefsUtil.putBoolean("software_information", FIRST_RUN_KEY, isFirstRun);
    }

    /**
     * 判断是已否是第一次启动
     */
    public static boolean isFirstRun() {

        // Defaults to true, so a fresh install counts as a first run until setFirstRun(false) is
        // called.
        return PrefsUtil.getBoolean("software_information", FIRST_RUN_KEY, true);
    }

    public static int getVersionCode() {
        // Returns 0 when nothing has been saved.
        return PrefsUtil.getInt("software_information", "VERSION_CODE", 0);

    }

    public static void setClearedBelow3000(boolean cleared) {
        PrefsUtil.putBoolean("software_information", "KEY_HAS_CLEAR_BELOW_3000", cleared);
    }

    public static boolean hasClearedBelow3000() {
        return PrefsUtil.getBoolean("software_information", "KEY_HAS_CLEAR_BELOW_3000", false);
    }

    // 重启美妆
    public static void restartApp() {
        // The restart event is posted first, then every tracked activity that is still alive and
        // not already finishing is finished, and the process is killed.
        EventBus.getDefault().post(new AppRestartEvent());
        for (WeakReference<Activity> reference : MakeupApplication.activityReferences) {
            if (reference != null) {
                Activity activity = reference.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }

        // 退出应用
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
