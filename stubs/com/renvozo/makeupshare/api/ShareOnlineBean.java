// Stand-in for the maker's share SDK's online share-platform config bean.
package com.renvozo.makeupshare.api;

public class ShareOnlineBean {
}
