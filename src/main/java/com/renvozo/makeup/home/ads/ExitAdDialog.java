/*
 * Preloads one native ad into shared static state and later shows it in a dialog anchored to the
 * bottom, whose quit button closes both the dialog and the activity. loadAd must run before show
 * for an ad to appear, and isNeedShow reports whether one has arrived. show inflates the exit
 * layout, has intAd bind the stored ad into it, and wires the quit action.
 */
package com.renvozo.makeup.home.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class ExitAdDialog {
	/**
	 * The last ad delivered; it stays null until the first load succeeds and is destroyed when a
	 * newer one replaces it.
	 */
	private static UnifiedNativeAd unifiedNativeAd;
	/**
	 * Screen width in pixels from the latest show call, used by intAd to size the media area.
	 */
	private static int widthScreen;
	private static String TAG = "ExitAdRateDialog";

	private static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnected();
	}

	/**
	 * Without a connection nothing is requested and the stored ad is left unchanged. Each call
	 * builds a new loader.
	 */
	public static void loadAd(Context context) {
		if (isNetworkConnected(context)) {
			AdLoader.Builder builder = new AdLoader.Builder(context, AdManager.toString("Y2EtYXBwLXB1Yi01NzcyNTExMDM2ODc0NDAwLzU1NzAxODk5NDE="))
					.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
						@Override
						public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
							Log.i(TAG, "onUnifiedNativeAdLoaded");
							// The old ad is destroyed only when the new one is a different object.
							if (ExitAdDialog.unifiedNativeAd != null && ExitAdDialog.unifiedNativeAd != unifiedNativeAd) {
								ExitAdDialog.unifiedNativeAd.destroy();
							}
							ExitAdDialog.unifiedNativeAd = unifiedNativeAd;
						}
					});
			AdLoader adLoader = builder.build();
			adLoader.loadAd(new AdRequest.Builder().build());
		}
	}

	private static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id",
				context.getPackageName());
	}

	public static boolean isNeedShow() {
		return unifiedNativeAd != null;
	}

	/**
	 * Does nothing unless the context is an Activity that is neither finishing nor destroyed.
	 * Errors are caught and logged.
	 */
	public static void show(final Context context) {
		if (context instanceof Activity){
			try {
				final Activity activity = (Activity) context;
				if (!activity.isFinishing() && !activity.isDestroyed()) {
					final String packageName = context.getPackageName();

					try {
						DisplayMetrics displayMetrics = new DisplayMetrics();
						((WindowManager) context
								.getSystemService(Context.WINDOW_SERVICE))
								.getDefaultDisplay().getMetrics(displayMetrics);
						widthScreen = displayMetrics.widthPixels;
					} catch (Exception e) {
						e.printStackTrace();
					}

					final Dialog d = new Dialog(context);
					View view = LayoutInflater
							.from(context).inflate(
									context.getResources().getIdentifier(
											"ex_ad_exit_view", "layout",
											packageName), null);
					intAd(context, view);

					view.findViewById(
							context.getResources().getIdentifier("tv_quit",
									"id", packageName))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									d.cancel();
									activity.finish();
								}
							});

					Window window = d.getWindow();
					if (window != null) {
						// A fully transparent window background lets the layout's own drawing show
						// instead of the default dialog background.
						window.setBackgroundDrawable(new ColorDrawable(
								0x00000000));
					}
					// The title feature is requested before setContentView, because window
					// features must be set before content is added.
					d.requestWindowFeature(Window.FEATURE_NO_TITLE);
					d.setContentView(view);
					d.setCancelable(true);
					d.create();
					d.show();
					// The sizes are applied after show. The final call leaves the window full
					// width and as tall as its content, and the gravity pins it to the bottom
					// centre.
					window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				} else {
					Log.i("RateMaker", "Activity Die!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "Show rate dialog error!");
			}
		}
	}

	/**
	 * Finds the views by name and gives the media area a 16:9 height from widthScreen: 1440 gives
	 * 1440 / 16 * 9 = 810 pixels, or 0 if no width was read. If an ad is stored, it fills the
	 * texts, hides the icon when the ad has none, and moves the content layout into a new
	 * UnifiedNativeAdView inside the root. With no stored ad, only the emptied media and root
	 * containers change.
	 */
	private static void intAd(Context context, View view) {
		try {
			ImageView mLayoutIcon = (ImageView) view.findViewById(getId(context,
					"native_ad_icon"));
			LinearLayout mLayoutMediaView = (LinearLayout) view
					.findViewById(getId(context, "native_layout_media"));
			TextView mNativeTitle = (TextView) view
					.findViewById(getId(context, "native_ad_title"));
			TextView mNativeBody = (TextView) view
					.findViewById(getId(context, "native_ad_body"));
			Button mNativeCTA = (Button) view.findViewById(getId(context, "native_cta"));
			RelativeLayout mLayoutContentAd = (RelativeLayout) view
					.findViewById(getId(context, "layout_content_ad"));
			LinearLayout mLayoutRootAd = (LinearLayout) view
					.findViewById(getId(context, "root_ad_view"));

			mLayoutMediaView
					.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							widthScreen / 16 * 9));
			mLayoutMediaView.requestLayout();

			mLayoutMediaView.removeAllViews();
			mLayoutRootAd.removeAllViews();

			if (unifiedNativeAd != null) {
				mNativeTitle.setText(unifiedNativeAd.getHeadline());
				mNativeBody.setText(unifiedNativeAd.getBody());
				mNativeCTA.setText(unifiedNativeAd.getCallToAction());

				UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(context);
				unifiedNativeAdView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

				// bind media view
				MediaView admobMediaView = new MediaView(context);
				mLayoutMediaView.addView(admobMediaView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

				NativeAd.Image icon = unifiedNativeAd.getIcon();
				if (icon != null && icon.getDrawable() != null) {
					mLayoutIcon.setImageDrawable(icon.getDrawable());
				} else {
					mLayoutIcon.setVisibility(View.GONE);
				}

				unifiedNativeAdView.setHeadlineView(mNativeTitle);
				unifiedNativeAdView.setMediaView(admobMediaView);
				unifiedNativeAdView.setCallToActionView(mNativeCTA);
				unifiedNativeAdView.setBodyView(mNativeBody);
				unifiedNativeAdView.setIconView(mLayoutIcon);

				unifiedNativeAdView.setNativeAd(unifiedNativeAd);

				// The content layout leaves its inflated parent first, because a view can have
				// only one parent.
				ViewGroup parent = (ViewGroup) mLayoutContentAd.getParent();
				if (parent != null){
					parent.removeView(mLayoutContentAd);
				}
				unifiedNativeAdView.addView(mLayoutContentAd);

				mLayoutRootAd.addView(unifiedNativeAdView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
