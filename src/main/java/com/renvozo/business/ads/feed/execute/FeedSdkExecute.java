package com.renvozo.business.ads.feed.execute;

/**
 * 由sdk层赋值给{@link com.renvozo.business.ads.feed.data.FeedSdkAdData}的对象
 */

public abstract class FeedSdkExecute {

}
