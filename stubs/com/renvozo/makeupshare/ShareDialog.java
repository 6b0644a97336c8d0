// Stand-in for the maker's share SDK's platform picker: a plain dialog with one button per platform.
package com.renvozo.makeupshare;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvozo.makeupshare.platform.SharePlatform;

import java.util.List;

public class ShareDialog extends Dialog {
    private final LinearLayout list;
    private final ShareDialogBuilder.OnPlatformClickListener listener;

    ShareDialog(Activity activity, List<SharePlatform> platforms, ShareDialogBuilder.OnPlatformClickListener listener) {
        super(activity);
        this.listener = listener;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        updatePlatforms(platforms);
    }

    public void updatePlatforms(List<SharePlatform> platforms) {
        list.removeAllViews();
        for (SharePlatform p : platforms) {
            Button b = new Button(getContext());
            b.setText(p.getPlatformName());
            b.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onPlatformClick(p);
                }
            });
            list.addView(b);
        }
    }

    public static class ShareDialogBuilder {
        private final Activity activity;
        private List<SharePlatform> platforms;
        private OnPlatformClickListener listener;

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setPlatforms(List<SharePlatform> platforms) {
            this.platforms = platforms;
            return this;
        }

        public ShareDialogBuilder setOnPlatformClickListener(OnPlatformClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ShareDialog create() {
            return new ShareDialog(activity, platforms, listener);
        }

        public interface OnPlatformClickListener {
            void onPlatformClick(SharePlatform sharePlatform);
        }
    }
}
