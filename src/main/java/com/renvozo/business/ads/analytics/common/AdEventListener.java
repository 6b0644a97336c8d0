/*
 * Defines analytics callbacks, one for each ad event entity type, and each does nothing by
 * default. An implementation extends the class and overrides only the events it handles. Every
 * other event falls through to an empty body, so existing subclasses keep compiling when a
 * callback is added here.
 */
package com.renvozo.business.ads.analytics.common;

import com.renvozo.business.ads.analytics.common.entities.bigdata.AdFailedEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.AdPreImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.DownloadEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.LaunchEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.PreImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.SuccessfulJumpEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ViewImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.server.DspEntity;
import com.renvozo.business.ads.analytics.common.entities.server.InstallPackageEntity;
import com.renvozo.business.ads.analytics.common.entities.server.LoadEntity;
import com.renvozo.business.ads.analytics.common.entities.server.MaterialEntity;
import com.renvozo.business.ads.analytics.common.entities.server.SettingEntity;
import com.renvozo.business.ads.analytics.common.entities.server.ViewImpressionCloseEntity;

public abstract class AdEventListener {
    /**
     * The callbacks from here down to onViewImpression take entities from the bigdata package:
     * failure, pre-impression, click, download, impression, launch, jump and view events.
     */
    public void onAdFailed(AdFailedEntity entity) {
        // empty
    }

    public void onAdPreImpression(AdPreImpressionEntity entity) {
        // empty
    }

    public void onClick(ClickEntity entity) {
        // empty
    }

    public void onDownload(DownloadEntity entity) {
        // empty
    }

    public void onImpression(ImpressionEntity entity) {
        // empty
    }

    public void onLaunch(LaunchEntity entity) {
        // empty
    }

    public void onPreImpression(PreImpressionEntity entity) {
        // empty
    }

    public void onSuccessfulJump(SuccessfulJumpEntity entity) {
        // empty
    }

    public void onViewImpression(ViewImpressionEntity entity) {
        // empty
    }

    /**
     * The callbacks from here to onViewImpressionClose take entities from the server package
     * instead.
     */
    public void onDsp(DspEntity entity) {
        // empty
    }

    public void onInstallPackage(InstallPackageEntity entity) {
        // empty
    }

    public void onLoad(LoadEntity entity) {
        // empty
    }

    public void onMaterial(MaterialEntity entity) {
        // empty
    }

    public void onSetting(SettingEntity entity) {
        // empty
    }

    public void onViewImpressionClose(ViewImpressionCloseEntity entity) {
        // empty
    }

    /**
     * Takes no entity and, like the event callbacks, has an empty default, so calling it on a
     * listener that does not override it has no effect.
     */
    public void flush() {
        // empty
    }
}
