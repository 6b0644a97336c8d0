/*
 * Keeps one app-wide interstitial ad in static state: load creates and requests it, and
 * showAdResult displays it later only once it has finished loading. toString turns a Base64 string
 * into text and is shared by the other ad classes here.
 */
package com.renvozo.makeup.home.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
		private static InterstitialAd resultInterstitial;

		/**
		 * Decodes with the Base64 default flags and builds the text with the platform default
		 * charset.
		 */
		public static String toString(String id) {
			return new String(Base64.decode(id, 0));
		}

		private static boolean isNetworkConnected(Context context) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm.getActiveNetworkInfo() != null
					&& cm.getActiveNetworkInfo().isConnected();
		}

		public static void load(Context context) {
			resultInterstitial = new InterstitialAd(context);
			resultInterstitial.setAdUnitId(toString("Y2EtYXBwLXB1Yi01NzcyNTExMDM2ODc0NDAwLzQ0ODg0OTM4Mjg="));
			resultInterstitial.loadAd(new AdRequest.Builder().build());
		}

		public static void showAdResult() {
			if (resultInterstitial != null && resultInterstitial.isLoaded()) {
				resultInterstitial.show();
			}
		}
}
