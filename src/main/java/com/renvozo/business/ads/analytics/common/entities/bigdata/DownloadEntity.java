/*
 * Download event whose ad_action is the state its caller passes; sent to onDownload.
 */
package com.renvozo.business.ads.analytics.common.entities.bigdata;

public class DownloadEntity extends BigDataEntity {
    public DownloadEntity(String downloadState) {
        super(downloadState);
    }
}
