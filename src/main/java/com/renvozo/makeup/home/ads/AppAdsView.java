/*
 * A LinearLayout base that inflates a native ad layout by resource name and shows itself only
 * after an ad has been bound into it. Subclasses supply the ad unit id through getI, and isBanner
 * decides whether a media area is shown. Construction runs initView, which looks up the child
 * views, sizes the media area and starts loading. Each loaded ad goes through initContentAd, which
 * rebinds the same child views into a fresh UnifiedNativeAdView.
 */
package com.renvozo.makeup.home.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public abstract class AppAdsView extends LinearLayout {
	protected abstract String getI();
	protected abstract boolean isBanner();
	private AdLoader adLoader;
	private LinearLayout mLayoutIcon;
	private LinearLayout mLayoutAdChoice;
	private LinearLayout mLayoutRootAd;
	private LinearLayout mLayoutContentAd;
	private LinearLayout mLayoutMediaView;
	private TextView mNativeTitle;
	private TextView mNativeBody;
	private Button mNativeCTA;
	/**
	 * Screen width in pixels, read once in initView; it stays 0 if the metrics lookup throws.
	 */
	private int mScreenWith;
	/**
	 * The ad currently bound, kept so it can be destroyed when a different ad replaces it.
	 */
	private UnifiedNativeAd mCurrentAd;

	public AppAdsView(Context context) {
		super(context);
		initView();
	}

	public AppAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AppAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public AppAdsView(Context context, AttributeSet attrs, int defStyleAttr,
					  int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnected();
	}

	/**
	 * With no connection the view collapses to GONE and nothing is requested. An exception thrown
	 * during setup, outside the metrics lookup, also leaves the view GONE instead of an empty
	 * frame.
	 */
	private void initView() {
		try {
			if (!isNetworkConnected()) {
				setVisibility(View.GONE);
			} else {
				try {
					DisplayMetrics displayMetrics = new DisplayMetrics();
					((WindowManager) getContext()
							.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay().getMetrics(displayMetrics);
					mScreenWith = displayMetrics.widthPixels;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The layout and every id below are resolved by name through getIdentifier, so the
				// ex_ad_view layout must exist in the app package with those ids.
				inflate(getContext(), getResources().getIdentifier("ex_ad_view",
						"layout", getContext().getPackageName()), this);

				mLayoutIcon = (LinearLayout) findViewById(getId("native_ad_icon"));
				mNativeTitle = (TextView) findViewById(getId("native_ad_title"));
				mNativeBody = (TextView) findViewById(getId("native_ad_body"));
				mNativeCTA = (Button) findViewById(getId("native_cta"));
				mLayoutAdChoice = (LinearLayout) findViewById(getId("native_adchoice_view"));
				mLayoutContentAd = (LinearLayout) findViewById(getId("layout_content_ad"));
				mLayoutRootAd = (LinearLayout) findViewById(getId("root_ad_view"));
				mLayoutMediaView = (LinearLayout) findViewById(getId("native_layout_media"));
				mLayoutMediaView.setVisibility(View.GONE);

				// Non-banner views get a 16:9 media height from the screen width using integer
				// division: a width of 1080 gives 1080 / 16 = 67, and 67 * 9 = 603 pixels.
				if (!isBanner()){
					if (mLayoutMediaView != null){
						mLayoutMediaView.setLayoutParams(new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT, mScreenWith
								/ 16 * 9));
						mLayoutMediaView.requestLayout();
					}
					mLayoutMediaView.setVisibility(View.VISIBLE);
				}

				// INVISIBLE keeps the space reserved while loading; initContentAd switches both
				// this view and the root to VISIBLE once an ad is bound.
				setVisibility(View.INVISIBLE);
				mLayoutRootAd.setVisibility(View.INVISIBLE);

				preloadAd();
			}
		} catch (Exception e) {
			e.printStackTrace();
			setVisibility(View.GONE);
		}
	}

	/**
	 * The loader is built once, with AdChoices placed top-right. A failed load is only printed and
	 * leaves the view invisible. A click starts a new request, so a fresh ad replaces the clicked
	 * one.
	 */
	private void preloadAd() {
		AdLoader.Builder builder = new AdLoader.Builder(getContext(),
				getI())
				.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
					@Override
					public void onUnifiedNativeAdLoaded(
							UnifiedNativeAd unifiedNativeAd) {
						initContentAd(unifiedNativeAd);
					}
				});

		adLoader = builder
				.withNativeAdOptions(
						new NativeAdOptions.Builder().setAdChoicesPlacement(
								NativeAdOptions.ADCHOICES_TOP_RIGHT).build())
				.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						System.out.println("onAdFailedToLoad = " + errorCode);
					}

					@Override
					public void onAdClicked() {
						loadAd();
					}
				}).build();
		loadAd();
	}

	private String toString(String id) {
		return new String(Base64.decode(id, 0));
	}

	/**
	 * Every request goes through the same loader, so each result arrives at initContentAd.
	 */
	private void loadAd() {
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Clears the icon, media, AdChoices and root containers and fills the text views. It then
	 * wraps the existing content layout in a new UnifiedNativeAdView and places that ad view in
	 * the root.
	 */
	private void initContentAd(UnifiedNativeAd unifiedNativeAd) {
		try {
			// If the same ad object is delivered again, it is not destroyed.
			if (mCurrentAd != null && mCurrentAd != unifiedNativeAd) {
				mCurrentAd.destroy();
			}
			mCurrentAd = unifiedNativeAd;
			mLayoutMediaView.removeAllViews();
			mLayoutIcon.removeAllViews();
			mLayoutAdChoice.removeAllViews();
			mLayoutRootAd.removeAllViews();

			mNativeTitle.setText(unifiedNativeAd.getHeadline());
			mNativeBody.setText(unifiedNativeAd.getBody());
			mNativeCTA.setText(unifiedNativeAd.getCallToAction());

			UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(
					getContext());
			unifiedNativeAdView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			ImageView admobIcon = new ImageView(getContext());
			mLayoutIcon.addView(admobIcon, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			NativeAd.Image icon = unifiedNativeAd.getIcon();
			if (icon != null && icon.getDrawable() != null) {
				admobIcon.setImageDrawable(icon.getDrawable());
			}

			// The asset views are registered first, and setNativeAd then binds the ad to them.
			unifiedNativeAdView.setHeadlineView(mNativeTitle);

			if (!isBanner()){
				// bind media view
				mLayoutMediaView.setVisibility(View.VISIBLE);
				MediaView admobMediaView = new MediaView(getContext());
				mLayoutMediaView.addView(admobMediaView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				unifiedNativeAdView.setMediaView(admobMediaView);
			}

			unifiedNativeAdView.setCallToActionView(mNativeCTA);
			unifiedNativeAdView.setBodyView(mNativeBody);
			unifiedNativeAdView.setIconView(admobIcon);

			unifiedNativeAdView.setNativeAd(unifiedNativeAd);

			// The content layout is detached first, because a view can have only one parent. On a
			// repeat load that parent is the previous ad view, which is already out of the root.
			ViewGroup parent = (ViewGroup) mLayoutContentAd.getParent();
			if (parent != null){
				parent.removeView(mLayoutContentAd);
			}
			unifiedNativeAdView.addView(mLayoutContentAd);
			mLayoutRootAd.addView(unifiedNativeAdView);

			setVisibility(View.VISIBLE);
			mLayoutRootAd.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when no id with that name exists in the app package.
	 */
	private int getId(String name) {
		return getResources().getIdentifier(name, "id",
				getContext().getPackageName());
	}
}
