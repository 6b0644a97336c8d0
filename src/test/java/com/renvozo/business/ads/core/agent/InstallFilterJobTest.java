/*
 * Checks the installed-app filter. MtbAdsFilterTask asks FILTER_APPS for the filter list, the list
 * is stored in preferences under "table_af" with today's date formatted by
 * InstallPackageEntity.FORMAT as key, and AppInstallFilter turns the list into a bit code that
 * binaryCode reads by reflection. The second test shows an empty reply does not stop later
 * requests. binaryCode is public and static so PackageReceiverJobTest can read the same code.
 */
package com.renvozo.business.ads.core.agent;

import static com.renvozo.business.ads.core.AdServerStandIn.FILTER_APPS;
import static com.renvozo.business.ads.core.AdServerStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.renvozo.business.ads.analytics.common.entities.server.InstallPackageEntity;
import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.utils.AppInstallFilter;
import com.renvozo.business.ads.utils.preference.PreferenceUtils;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class InstallFilterJobTest {

    /** The installed-app bit code the filter has computed (it has no getter; it goes out with the reports). */
    public static String binaryCode() {
        try {
            // The field is private with no getter; a missing field or refused access becomes an
            // AssertionError, so the test fails rather than reading null.
            Field field = AppInstallFilter.class.getDeclaredField("binaryCode");
            field.setAccessible(true);
            return (String) field.get(AppInstallFilter.INSTANCE);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void filterListIsDecryptedCachedAndAppliedToInstalledApps() throws Exception {
        AdServerStandIn server = AdServerStandIn.startSdk();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Robolectric's package manager shadow registers the package, so the filter finds it
        // installed.
        shadowOf(GlobalAdConfig.getApplication().getPackageManager()).installPackage(installed);
        String list = "{\"appfilterlist\":[{\"id\":1,\"package_name\":\"com.example.installed\"},"
                + "{\"id\":3,\"package_name\":\"com.example.absent\"}]}";
        server.replyFilterApps(list);
        MtbAdsFilterTask.fetchAdsFilter();
        // The date key is formatted again on each poll, and the wait ends when the stored string
        // equals the list exactly.
        await(() -> list.equals(PreferenceUtils.getString("table_af", InstallPackageEntity.FORMAT.format(new Date()), null)));
        assertEquals(GlobalAdConfig.getConfigAppId(), server.last(FILTER_APPS).get("appkey"));
        // With id 1 installed and id 3 absent, only bit 0 (id minus 1) is set, and as a hex string
        // that is "1".
        await(() -> "1".equals(binaryCode()));
    }

    @Test
    public void filterReplyDecryptingToNothingDoesNotBlockLaterRequests() throws Exception {
        AdServerStandIn server = AdServerStandIn.startSdk();
        server.replyFilterApps("");
        // The count is read before the request so the wait below ends on this request, not an
        // earlier one.
        long before = server.count(FILTER_APPS);
        // The request fetchAdsFilter() sends, without its one-off reading of the installed apps (the case above needs it).
        new MtbAdsFilterTask().requestAsyncNoCallback();
        // The first request must reach the server before the reply is swapped, or it could be
        // answered with the second list.
        await(() -> server.count(FILTER_APPS) > before);
        String list = "{\"appfilterlist\":[{\"id\":2,\"package_name\":\"com.example.other\"}]}";
        server.replyFilterApps(list);
        // A request is skipped while the previous one is unanswered: ask again until the list is in.
        await(() -> {
            new MtbAdsFilterTask().requestAsyncNoCallback();
            return list.equals(PreferenceUtils.getString("table_af", InstallPackageEntity.FORMAT.format(new Date()), null));
        });
    }
}
