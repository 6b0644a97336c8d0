/*
 * Buffers server analytics events from every listener callback into one shared list and keeps a
 * running total of their sizes. When that total reaches the threshold, or when flush() is called,
 * it hands the list to ReportManager as a ServerReportEntity batch, which serializes it to one
 * JSON array. add() and flush() share the list and the counter under the instance lock, and the
 * hand-off to ReportManager runs outside that lock.
 */
package com.renvozo.business.ads.analytics.server;

import com.renvozo.business.ads.analytics.common.AdEventListener;
import com.renvozo.business.ads.analytics.common.entities.BaseEntity;
import com.renvozo.business.ads.analytics.common.entities.server.DspEntity;
import com.renvozo.business.ads.analytics.common.entities.server.InstallPackageEntity;
import com.renvozo.business.ads.analytics.common.entities.server.LoadEntity;
import com.renvozo.business.ads.analytics.common.entities.server.MaterialEntity;
import com.renvozo.business.ads.analytics.common.entities.server.SettingEntity;
import com.renvozo.business.ads.analytics.common.entities.server.ViewImpressionCloseEntity;
import com.renvozo.business.ads.analytics.common.report.ReportManager;

import java.util.ArrayList;
import java.util.List;

/** Collects server events and hands them to ReportManager as one batch once they reach 8 KB, or on flush(). */
public class ServerReporter extends AdEventListener {
    /**
     * Threshold in the units returned by BaseEntity.size(): 8 * 1024 = 8192. With entities of 3000
     * each, the third add reaches 9000 and triggers a flush.
     */
    private static final int BATCH_BYTES = 8 * 1024;
    private List<BaseEntity> pending = new ArrayList<>();
    private int pendingBytes;

    /**
     * The full check is made inside the lock, but flush() is called only after the lock is
     * released, so ReportManager is never called while the lock is held. flush() takes the lock
     * again itself.
     */
    private void add(BaseEntity entity) {
        boolean full;
        synchronized (this) {
            pending.add(entity);
            pendingBytes += entity.size();
            full = pendingBytes >= BATCH_BYTES;
        }
        if (full) {
            flush();
        }
    }

    @Override
    public void onDsp(DspEntity entity) {
        add(entity);
    }

    @Override
    public void onInstallPackage(InstallPackageEntity entity) {
        add(entity);
    }

    @Override
    public void onLoad(LoadEntity entity) {
        add(entity);
    }

    @Override
    public void onMaterial(MaterialEntity entity) {
        add(entity);
    }

    @Override
    public void onSetting(SettingEntity entity) {
        add(entity);
    }

    @Override
    public void onViewImpressionClose(ViewImpressionCloseEntity entity) {
        add(entity);
    }

    @Override
    public void flush() {
        List<BaseEntity> batch;
        synchronized (this) {
            if (pending.isEmpty()) {
                return;
            }
            // Swapping in a fresh list lets later adds fill a new batch while the old list goes to
            // ServerReportEntity untouched. An empty list returns early, so no empty batch is ever
            // sent.
            batch = pending;
            pending = new ArrayList<>();
            pendingBytes = 0;
        }
        ReportManager.getInstance().addBatch(new ServerReportEntity(batch));
    }
}
