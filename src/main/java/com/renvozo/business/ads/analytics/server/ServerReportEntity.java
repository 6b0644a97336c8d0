package com.renvozo.business.ads.analytics.server;

import com.renvozo.business.ads.analytics.common.BaseRequest;
import com.renvozo.business.ads.analytics.common.entities.BaseEntity;
import com.renvozo.business.ads.analytics.common.entities.server.InstallPackageEntity;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** A batch of server events, posted to ServerConfig.host as one JSON array. */
public class ServerReportEntity extends BaseRequest {
    private final List<BaseEntity> entities;

    public ServerReportEntity(List<BaseEntity> entities) {
        super(ServerConfig.host, null);
        this.entities = entities;
        batchRequest = true;
    }

    @Override
    public byte[] buildBytes() {
        return ServerEntitySizer.GSON.toJson(entities).getBytes(StandardCharsets.UTF_8);
    }

    /** Server events are not kept past a failed batch. */
    @Override
    public void persist() {
    }

    @Override
    public void release() {
        for (BaseEntity entity : entities) {
            if (entity instanceof InstallPackageEntity) {
                InstallPackageEntity.setSent();
            }
        }
    }
}
