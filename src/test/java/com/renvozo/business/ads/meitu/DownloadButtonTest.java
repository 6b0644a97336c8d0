/*
 * Checks the download button that an own ad builds for an app-download link. Each test renders one
 * element whose link carries a package name and an encoded download URL. The test then drives the
 * button in one of two ways: by local broadcasts of download status, or by a real tap that fetches
 * the APK from AdServerStandIn. The SDK is started before every test, and the status helper
 * delivers its broadcast synchronously, so labels can be asserted straight after each call.
 */
package com.renvozo.business.ads.meitu;

import static com.renvozo.business.ads.meitu.MeituAds.ad;
import static com.renvozo.business.ads.meitu.MeituAds.content;
import static com.renvozo.business.ads.meitu.MeituAds.element;
import static com.renvozo.business.ads.meitu.MeituAds.layout;
import static com.renvozo.business.ads.meitu.MeituAds.params;
import static com.renvozo.business.ads.meitu.MeituAds.render;
import static com.renvozo.business.ads.meitu.MeituAds.tap;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.ui.widget.MtbProgress;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtcpdownload.entity.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DownloadButtonTest {
    /**
     * The download URL is put through Uri.encode because it travels as one query parameter inside
     * the mt link. The package name com.x is the one that status broadcasts must carry for the
     * button to react.
     */
    private static final String LINK = "mt://a?type=6&package_name=com.x&version_code=1&app_name=X&download_url="
            + Uri.encode("http://example.test/m/x.apk");

    @Before
    public void setUp() throws Exception {
        AdServerStandIn.startSdk();
    }

    /** Renders one download element and returns the view its builder added. */
    private View button(int type, boolean download) throws Exception {
        AdDataBean.ElementsBean element = element(type, "10,30,200,20", "X", LINK);
        element.is_download = download;
        MtbBaseLayout layout = layout();
        new Meitu().render(render(layout, ad(element), params("2")), null);
        // content waits until the media group is attached, so child 0 is the single element
        // rendered from this ad.
        return content(layout).getChildAt(0);
    }

    /**
     * sendBroadcastSync runs the matching receivers before it returns, so the caller can read the
     * view state right after this helper.
     */
    private static void status(String pkg, int status, int progress) {
        AppInfo info = new AppInfo();
        info.setPackageName(pkg);
        info.setStatus(status);
        info.setProgress(progress);
        LocalBroadcastManager.getInstance(GlobalAdConfig.getApplication())
                .sendBroadcastSync(new Intent("action_download_broad_cast").putExtra("extra_app_info", info));
    }

    @Test
    public void shadeButtonShowsEachDownloadStatus() throws Exception {
        View root = button(6, false);
        TextView text = root.findViewById(R.id.tv_text);
        // Before any status arrives, the button shows its initial download label, not the
        // element's text X.
        assertEquals("立即下载", text.getText().toString());
        status("com.x", 3, 40);
        assertEquals("40%", text.getText().toString());
        // A failure status for another package must leave the label at 40%, so the button reacts
        // only to its own package.
        status("com.other", 5, 0);
        assertEquals("40%", text.getText().toString());
        status("com.x", 5, 0);
        assertEquals("下载失败", text.getText().toString());
        status("com.x", 6, 100);
        assertEquals("立即安装", text.getText().toString());
        // Status 7 changes visibility rather than text: the progress bar is hidden and the
        // installed image is shown.
        status("com.x", 7, 100);
        assertEquals(View.GONE, root.findViewById(R.id.horizontal_progress).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.imgView_installed).getVisibility());
    }

    @Test
    public void tapDownloadsTheAppUntilItCanBeInstalled() throws Exception {
        // 100,000 zero bytes are served as x.apk, so the downloaded file's length can be checked
        // exactly below.
        AdServerStandIn.serve().material("x.apk", new byte[100_000]);
        View root = button(6, false);
        TextView text = root.findViewById(R.id.tv_text);
        tap(root.findViewById(R.id.horizontal_progress));
        // Tapping must start the download without hiding the button.
        assertEquals(View.VISIBLE, root.getVisibility());
        AdServerStandIn.await(() -> "立即安装".equals(text.getText().toString()));
        Context app = GlobalAdConfig.getApplication();
        assertEquals(100_000, new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "x.apk").length());
        // A second button rendered after the download starts at the install label instead of the
        // initial download label.
        assertEquals("立即安装", ((TextView) button(6, false).findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void progressButtonFollowsTheProgress() throws Exception {
        // With is_download set, element type 4 renders as an MtbProgress itself, and its progress
        // value follows the status broadcasts.
        MtbProgress progress = (MtbProgress) button(4, true);
        status("com.x", 3, 55);
        assertEquals(55, progress.getProgress());
    }
}
