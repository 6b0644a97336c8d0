/*
 * Per-ad SDK handle: loadFeedData starts a request from the given params, then
 * registerViewForInteraction binds the render's views for clicks and exposure.
 */
package com.renvozo.business.ads.feed.execute;

import com.renvozo.business.ads.feed.data.FeedSdkAdRender;
import com.renvozo.business.ads.feed.data.SdkRequestParams;

/**
 * 由sdk层赋值给{@link com.renvozo.business.ads.feed.data.FeedSdkAdData}的对象
 */

public abstract class FeedSdkExecute {
    public abstract void loadFeedData(SdkRequestParams params);

    public abstract void registerViewForInteraction(FeedSdkAdRender render);
}
