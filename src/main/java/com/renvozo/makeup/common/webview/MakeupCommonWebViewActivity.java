/*
 * Hosts a WebViewFragment under a top bar and turns the page's share and account requests into
 * native actions. WebViewFragment calls back into commandListener: onShare stores the share
 * parameters and shows a ShareDialog built once and reused, and a platform click then hands those
 * parameters to a headless ShareFragment. The top bar's left button walks back through web history
 * before finishing, and its right button asks the fragment to share the current page.
 * AccountEventListener, registered on the default EventBus from onCreate to onDestroy, opens the
 * user center and later pushes the login result into the page as a JavaScript call.
 */
package com.renvozo.makeup.common.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.library.account.event.AccountUserEvent;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeupaccount.event.AccountLoginEvent;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.modular.router.AccountUtil;
import com.renvozo.makeupcore.modular.extra.UserCenterExtra;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.webview.WebViewCallback;
import com.renvozo.makeupcore.webview.WebViewFragment;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupshare.ShareDialog;
import com.renvozo.makeupshare.ShareFragment;
import com.renvozo.makeupshare.model.ShareParams;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.platform.SharePlatformManager;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;
import com.renvozo.mtcpweb.WebLauncher;
import com.renvozo.webview.listener.MTCommandScriptListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MakeupCommonWebViewActivity extends MTBaseActivity {

    private static final String TAG = "Debug_" + MakeupCommonWebViewActivity.class.getSimpleName();

    /**
     * The extra is stored under the class's simple name, the same key initWebView reads it back
     * with.
     */
    @NonNull
    public static Intent createIntent(Context context, CommonWebViewExtra extra) {
        Intent intent = new Intent(context, MakeupCommonWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(CommonWebViewExtra.class.getSimpleName(), extra);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Only the URL is set, so every other field of the extra keeps its default.
     */
    public static Intent createIntent(Context context, String mUrl) {
        CommonWebViewExtra commonWebViewExtra = new CommonWebViewExtra();
        commonWebViewExtra.mUrl = mUrl;

        return createIntent(context, commonWebViewExtra);
    }

    private MDTopBarView topBar;
    private WebViewFragment webViewFragment;
    private CommonWebViewExtra webViewExtra;
    private ShareFragment shareFragment;
    private ShareDialog shareDialog;
    /**
     * Overwritten by each onShare, and read by the dialog's click listener when a platform is
     * clicked, so the dialog always shares the latest request even though it is built only once.
     */
    private ShareParams shareParams;
    private MTCommandScriptListener.ShareCallback shareCallback;
    /**
     * Its name is also the tag of the headless ShareFragment, so initShareFragment can find the
     * same fragment again after the activity is recreated.
     */
    private SharePlatformStatistics.Module shareModule = SharePlatformStatistics.Module.UNDEFINE;

    private AccountEventListener accountListener = new AccountEventListener();

    private WebViewCallback commandListener = new WebViewCallback() {
        @Override
        public void onShare(final String title, final String content,
                            final String imagePath, final String targetUrl,
                            final MTCommandScriptListener.ShareCallback callback) {
            super.onShare(title, content, imagePath, targetUrl, callback);
            // The first argument to getPlatforms is true only when an image path is given, so the
            // platform list can differ between calls.
            shareParams = ShareParams.Builder.create(title, content, imagePath, targetUrl);
            shareCallback = callback;

            List<SharePlatform> displayPlatforms = SharePlatformManager.getInstance().getPlatforms(
                    !TextUtils.isEmpty(imagePath),
                    true);

            // The dialog is built on the first share only, and later shares just swap in the new
            // platform list.
            if (shareDialog == null) {
                // isDestroyed exists only from API 17 on, and building a dialog for a destroyed
                // activity is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && MakeupCommonWebViewActivity.this.isDestroyed()) {
                    return;
                }

                shareDialog = new ShareDialog.ShareDialogBuilder(MakeupCommonWebViewActivity.this)
                        .setPlatforms(displayPlatforms)
                        .setOnPlatformClickListener(new ShareDialog.ShareDialogBuilder.OnPlatformClickListener() {
                            @Override
                            public void onPlatformClick(SharePlatform sharePlatform) {
                                // A click for which isFastClick(500L) returns true is dropped
                                // before any callback or statistics are run.
                                if (MTBaseActivity.isFastClick(500L)) {
                                    return;
                                }
                                // The page's callback is told of success as soon as a platform is
                                // picked, before ShareFragment does the sharing.
                                if (shareCallback != null) {
                                    shareCallback.onShareSuccess(sharePlatform.getPlatformName());
                                }
                                SharePlatformStatistics.trackShare(shareModule, sharePlatform);

                                // ShareFragment is added with commitAllowingStateLoss, so it may
                                // not be attached yet; in that case the click is tracked but
                                // nothing is shared.
                                if (shareFragment != null && shareFragment.isAdded()) {
                                    shareFragment.share(sharePlatform,
                                            shareParams.getTitle(),
                                            shareParams.getContent(),
                                            shareParams.getImagePath(),
                                            shareParams.getTargetUrl());
                                }
                            }
                        }).create();
            } else {
                shareDialog.updatePlatforms(displayPlatforms);
            }

            // Errors from show are printed and swallowed so a failed dialog does not crash the
            // activity.
            try {
                shareDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setTopBarVisible(boolean visible) {
            if (visible) {
                topBar.showRightButton();
            } else {
                topBar.hideRightButton();
            }
        }
    };

    private void initWebView(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // On a fresh start the fragment is created from the intent's extra; after recreation the
        // FragmentManager has already restored it, so it is only looked up by tag.
        if (savedInstanceState == null) {
            webViewExtra = getIntent().getParcelableExtra(CommonWebViewExtra.class.getSimpleName());
            webViewFragment = WebViewFragment.newInstance(webViewExtra);
            webViewFragment.setCallback(commandListener);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.meitu_content_fl, webViewFragment, WebViewFragment.logTag);
            transaction.commitAllowingStateLoss();
        } else {
            webViewFragment = (WebViewFragment) fragmentManager.findFragmentByTag(WebViewFragment.logTag);
            if (webViewFragment != null) {
                // The callback is not kept across recreation, so it must be set again on the
                // restored fragment, or share and top-bar requests would go nowhere.
                webViewFragment.setCallback(commandListener);
            }
        }
    }

    /**
     * Must run after initWebView, because the title comes from webViewExtra, which is read only on
     * a fresh start and stays null after recreation.
     */
    private void initTopBar() {
        topBar = (MDTopBarView) findViewById(R.id.common_webview_topbar);
        useImmersiveMode(topBar);
        topBar.hideRightButton();
        if (getIntent().getBooleanExtra(WebLauncher.EXTRA_SHOW_MENU, false)) {
            topBar.showRightButton();
        }
        if (webViewExtra != null && !TextUtils.isEmpty(webViewExtra.mTitle)) {
            topBar.setTitle(webViewExtra.mTitle);
        }
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goBack returning false means the page could not go back, so the activity closes
                // instead.
                if (!webViewFragment.goBack()) {
                    finish();
                }
            }
        });
        topBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network a toast is shown and no share is started.
                if (!NetUtils.isNetworkAvailable(BaseApplication.getApplication())) {
                    ToastUtil.show(BaseApplication.getApplication().getResources().getString(R.string.error_network));
                    return;
                }

                webViewFragment.shareCurrentPage();
            }
        });
    }

    /**
     * Adds a view-less ShareFragment tagged with the module name, reusing one that is already
     * there so recreation does not add a second.
     */
    public void initShareFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        shareFragment = (ShareFragment) fragmentManager.findFragmentByTag(shareModule.name());
        if (shareFragment == null) {
            shareFragment = ShareFragment.newInstance(shareModule);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(shareFragment, shareModule.name());
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to both fragments, since either may have started the activity that is
        // returning.
        super.onActivityResult(requestCode, resultCode, data);

        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web history, and the activity is closed only once the page cannot
        // go back.
        if (webViewFragment.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meitu_webview_activity);
        // initWebView comes first because initTopBar reads webViewExtra and the top bar's
        // listeners use webViewFragment.
        initWebView(savedInstanceState);
        initTopBar();
        initShareFragment();

        // Paired with the unregister in onDestroy, so account events reach this activity only
        // while it exists.
        EventBus.getDefault().register(accountListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        EventBus.getDefault().unregister(accountListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents are passed on so ShareFragment can handle results that come back this way.
        if (shareFragment != null) {
            shareFragment.handleNewIntent(intent);
        }
    }

    /**
     * Holds the page's callback name between two events: AccountUserEvent records it and opens the
     * user center, and a later AccountLoginEvent sends the result back to that callback.
     */
    public class AccountEventListener {
        /**
         * It is not cleared after a dispatch, so every later login event is also sent to the same
         * callback until a new AccountUserEvent replaces it.
         */
        private String callbackName;

        // Script that hands the account result to the page's JS bridge
        private String buildDispatchScript(String callbackName, int code, String jsonData) {
            // For name cb, code 1 and data {"a":1} this yields
            // javascript:WebviewJsBridge.dispatchEvent('cb',{type:1,data:{"a":1}}); the data is
            // inserted as written, so it must already be a JavaScript literal.
            return "javascript:WebviewJsBridge.dispatchEvent('" + escapeJsString(callbackName) + "',{type:" + code + ",data:" + jsonData + "});";
        }

        // Writes every character other than letters, digits, '_', '.' and '$' as a \\uXXXX escape
        private String escapeJsString(String value) {
            StringBuilder sb = new StringBuilder(value.length());
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                        || c == '_' || c == '.' || c == '$') {
                    sb.append(c);
                } else {
                    // Escaping every other character, quotes included, means the name cannot end
                    // the quoted string in the script early.
                    String hex = Integer.toHexString(c);
                    sb.append("\\u");
                    for (int j = hex.length(); j < 4; j++) {
                        sb.append('0');
                    }
                    sb.append(hex);
                }
            }
            return sb.toString();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(AccountUserEvent event) {
            if (event == null) {
                return;
            }

            callbackName = event.getCallbackName();
            AccountSdkLog.debug("js callback:" + callbackName);
            UserCenterExtra extra = new UserCenterExtra();
            extra.mFrom = 5;
            AccountUtil.openUserCenter(MakeupCommonWebViewActivity.this, extra);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(AccountLoginEvent event) {
            // Without a recorded callback name there is no JavaScript target, so the event is
            // ignored.
            if (TextUtils.isEmpty(callbackName)) {
                return;
            }

            if (webViewFragment == null) {
                return;
            }

            // Loading a javascript: URL into the WebView runs the script in the current page.
            webViewFragment.loadUrl(buildDispatchScript(callbackName, event.getType(), event.getData()));
        }
    }
}
