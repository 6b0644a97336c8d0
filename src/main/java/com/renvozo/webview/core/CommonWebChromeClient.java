/*
 * Chrome client for CommonWebView that handles page file uploads, fullscreen custom views and
 * prompt() messages used as a native bridge. The openFileChooser overloads and onShowFileChooser
 * store the page's callback and then call startFileChooser, which launches a chooser that can also
 * offer camera apps. The host Activity must forward onActivityResult here, so that the stored
 * callback is answered and cleared. setCommonWebView must be called before any prompt, custom view
 * or chooser, since those paths dereference mCommonWebView.
 */
package com.renvozo.webview.core;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.webview.R;
import com.renvozo.webview.mtscript.MTCommandImageBase64SaveScript;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.Utils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class CommonWebChromeClient extends WebChromeClient {
    private static final String TAG = "CommonWebChromeClient";
    /**
     * Request code for the single-Uri callback used by the openFileChooser overloads.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 693;
    /**
     * Request code for the Uri-array callback used by onShowFileChooser.
     */
    private static final int FILE_CHOOSER_RESULT_CODE_L = 694;

    /**
     * The file that camera apps were told to write to. It is shared between startFileChooser and
     * onActivityResult, which falls back to it when no data Uri comes back.
     */
    private String mCameraFilePath;

    private CommonWebView mCommonWebView;

    /**
     * Non-null while a fullscreen view is shown; onShowCustomView refuses a second one until
     * onHideCustomView clears it.
     */
    private View mCustomView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageL;

    @TargetApi(23)
    private boolean hasCameraPermissions(Context context) {
        // Runtime permissions only exist from API 23, so older devices always pass.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            PackageInfo packagInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = packagInfo.requestedPermissions;
            boolean hasCameraPermissionsInAndroidManifest = false;
            if (permissions != null) {
                for (String permission : permissions) {
                    if (Manifest.permission.CAMERA.equals(permission)) {
                        hasCameraPermissionsInAndroidManifest = true;
                        break;
                    }
                }
            }
            // Android refuses capture intents from an app that declares CAMERA without holding it,
            // so only a declared permission needs a grant check. An undeclared permission returns
            // true, and any lookup failure returns false.
            if (hasCameraPermissionsInAndroidManifest) {
                int hasCameraPermission = context.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid());
                return hasCameraPermission == PackageManager.PERMISSION_GRANTED;
            } else {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public CommonWebView getCommonWebView() {
        return mCommonWebView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (mUploadMessage == null) {
                return;
            }

            Uri result = null;
            if (resultCode == Activity.RESULT_OK) {
                // Pickers return the chosen item as the data Uri. A camera writing to EXTRA_OUTPUT
                // may return a null intent; then the saved file, if it exists, becomes the result
                // and is scanned into the media store.
                result = intent == null ? null : intent.getData();
                if (result == null && mCameraFilePath != null) {
                    File cameraFile = new File(mCameraFilePath);
                    if (cameraFile.exists()) {
                        result = Uri.fromFile(cameraFile);
                        Utils.scanFile(mCameraFilePath);
                    }
                }
            }
            try {
                if (resultCode == Activity.RESULT_OK) {
                    mUploadMessage.onReceiveValue(result);
                } else {
                    mUploadMessage.onReceiveValue(null);
                }

            } catch (Exception e) {
                Utils.e(TAG, "mUploadMessage.onReceiveValue failure");
                e.printStackTrace();
            }

            // Cleared whatever the outcome, even after a failing callback, so that the next
            // chooser starts fresh.
            mUploadMessage = null;
            mCameraFilePath = null;

        } else if (requestCode == FILE_CHOOSER_RESULT_CODE_L) {

            if (mUploadMessageL == null) {
                return;
            }

            Uri result = null;
            if (resultCode == Activity.RESULT_OK) {
                result = intent == null ? null : intent.getData();
                if (result == null && mCameraFilePath != null) {
                    File cameraFile = new File(mCameraFilePath);
                    if (cameraFile.exists()) {
                        result = Uri.fromFile(cameraFile);
                        Utils.scanFile(mCameraFilePath);
                    }
                }
            }
            try {
                if (resultCode == Activity.RESULT_OK) {
                    // OK with a Uri gives a one-element array; OK without one, or a cancel, gives
                    // an empty array rather than null.
                    if (result != null) {
                        mUploadMessageL.onReceiveValue(new Uri[]{result});
                    } else {
                        mUploadMessageL.onReceiveValue(new Uri[0]);
                    }
                } else {
                    mUploadMessageL.onReceiveValue(new Uri[0]);
                }
            } catch (Exception e) {
                Utils.e(TAG, "mUploadMessage.onReceiveValue failure");
                e.printStackTrace();
            }

            mUploadMessageL = null;
            mCameraFilePath = null;
        } else if (requestCode == 680) {
            if (resultCode == Activity.RESULT_OK) {
                MTCommandOpenCameraScript.postImageInfoToH5(getCommonWebView(), null);
            }
        } else if (requestCode == 681) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                MTCommandOpenAlbumScript.postImageInfoToH5(getCommonWebView(), intent.getData());
            }
        }
    }

    @Override
    public void onHideCustomView() {
        // Undoes onShowCustomView only while a custom view is shown, and notifies its callback
        // just once before dropping it.
        if (mCustomView != null) {
            mCustomView.setVisibility(View.GONE);

            // Leave full screen.
            onWebViewRequestFullScreen(false);
            // Remove the custom view from its container.
            ((ViewGroup) mCommonWebView.getParent()).removeView(mCustomView);
            mCustomView = null;
            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }
            mCommonWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        // Prompt contents are logged only when CommonWebView.isWriteLog() allows it.
        if (CommonWebView.isWriteLog()) {
            Utils.d(TAG, "onJsPrompt: url=" + url);
            Utils.d(TAG, "onJsPrompt: message=" + message);
            Utils.d(TAG, "onJsPrompt: defaultValue=" + defaultValue);
        }
        // Bridge replies go to the view's JavascriptExecutor, with defaultValue carrying the
        // payload. The two fixed save messages pass defaultValue to their scripts, and all other
        // prompts get the default dialog.
        if (JavascriptExecutor.isMTJs(message)) {
            if (mCommonWebView != null && mCommonWebView.mJavascriptExecutor != null) {
                mCommonWebView.mJavascriptExecutor.onResultForScript(message, defaultValue);
            }
            // Cancelling and returning true means no dialog appears and the page's prompt() call
            // receives no value.
            result.cancel();
            return true;
        } else if ("MTJs:saveToClient".equals(message)) {
            MTCommandImageBase64SaveScript.saveToClient(defaultValue);
        } else if ("MTJs:saveShareImage".equals(message)) {
            MTCommandSharePhotoScript.saveShareImage(defaultValue);
        } else {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        result.cancel();
        return true;
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // Only one custom view may be shown; a second request is answered at once as hidden.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        mCommonWebView.setVisibility(View.GONE);

        // Start customView
        onVideoFullScreen(view);
        onWebViewRequestFullScreen(true);

        // The view goes into the web view's parent, which must be a ViewGroup; onHideCustomView
        // removes it from that same parent.
        ViewGroup parent = (ViewGroup) mCommonWebView.getParent();
        parent.addView(view);
        mCustomView = view;
        mCustomViewCallback = callback;
        parent.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String acceptType = "image/*";
        if (fileChooserParams != null) {
            if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                acceptType = fileChooserParams.getAcceptTypes()[0];
            }
        }
        mUploadMessageL = filePathCallback;
        startFileChooser(FILE_CHOOSER_RESULT_CODE_L, acceptType, fileChooserParams != null && fileChooserParams.isCaptureEnabled());
        // Returning true commits this client to answering filePathCallback, which happens in
        // onActivityResult.
        return true;
    }

    public void onVideoFullScreen(View view) {
        // SYSTEM_UI_FLAG_FULLSCREEN exists from API 16; older devices keep their system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Hook for subclasses to enter or leave fullscreen; the default only logs.
     */
    protected void onWebViewRequestFullScreen(boolean requestFullScreen) {
        Utils.d(TAG, "onWebViewRequestFullScreen " + requestFullScreen);
    }

    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
        mUploadMessage = filePathCallback;
        startFileChooser(FILE_CHOOSER_RESULT_CODE, "image/*", false);
    }

    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
        mUploadMessage = filePathCallback;
        startFileChooser(FILE_CHOOSER_RESULT_CODE, acceptType, false);
    }

    public void openFileChooser(ValueCallback<Uri> filePathCallback,
                                String acceptType, String capture) {
        mUploadMessage = filePathCallback;
        // Any non-empty capture attribute turns capture on.
        startFileChooser(FILE_CHOOSER_RESULT_CODE, acceptType, !TextUtils.isEmpty(capture));
    }

    public void setCommonWebView(CommonWebView webView) {
        this.mCommonWebView = webView;
    }

    protected void startFileChooser(int requestCode, String acceptType, boolean isCaptureEnabled) {
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "image/*";
        }

        String captureProviderKey = MediaStore.ACTION_IMAGE_CAPTURE;
        // An accept type such as "video/mp4" selects ACTION_VIDEO_CAPTURE and a video save path;
        // all other types use image capture.
        if (acceptType.startsWith("video")) {
            captureProviderKey = MediaStore.ACTION_VIDEO_CAPTURE;
        }

        Context context = mCommonWebView.getContext();
        // Without an Activity nothing can be started, so the request is answered at once as
        // cancelled and the page callback is not left pending.
        if (!(context instanceof Activity)) {
            onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            return;
        }

        List<Intent> additionalList = null;
        if (hasCameraPermissions(context)) {
            additionalList = new ArrayList<Intent>();
            Intent captureIntent = new Intent(captureProviderKey);
            // Camera entries are added only when the permission check passes and at least one app
            // handles the capture action.
            List<ResolveInfo> cameraApps = context.getPackageManager().queryIntentActivities(captureIntent, 0);
            if (cameraApps != null && cameraApps.size() > 0) {
                if (acceptType.startsWith("video")) {
                    mCameraFilePath = FileNameGenerator.generateVideoSavePath();
                } else {
                    mCameraFilePath = FileNameGenerator.generateImageSavePath();
                }
                for (ResolveInfo resolveInfo : cameraApps) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    Intent intent = new Intent(captureIntent);
                    // Each camera app gets its own copy of the intent, pinned to its component,
                    // with the same output Uri and read/write grants, so whichever app is picked
                    // writes to mCameraFilePath.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileNameGenerator.getUriForShareOthers(mCommonWebView, new File(mCameraFilePath)));
                    intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                    intent.setPackage(packageName);

                    additionalList.add(intent);
                }
            }
        }

        // The base intent is GET_CONTENT, or the capture action when capture is enabled. Only
        // GET_CONTENT gets the openable category and the accept type.
        Intent captureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        if (isCaptureEnabled) {
            captureIntent = new Intent(captureProviderKey);
        } else {
            captureIntent.addCategory(Intent.CATEGORY_OPENABLE);
            captureIntent.setType(acceptType);
        }
        Intent chooseIntent = android.content.Intent.createChooser(captureIntent, context.getString(R.string.meitu_webview_choose_file));
        if (additionalList != null && additionalList.size() > 0) {
            // The camera intents appear as extra choices next to the chooser's main target.
            chooseIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, additionalList.toArray(new Parcelable[0]));
        }
        ((Activity) context).startActivityForResult(chooseIntent, requestCode);
    }
}
