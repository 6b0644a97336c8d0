/*
 * Dialog listing the share channels from MtbAdSetting as text rows, built when the dialog creates
 * its content. Tapping a row dismisses the dialog. When both a share callback and a share URI are
 * set, it then passes a ShareInfo with the channel and the URI's title, text, link and image query
 * parameters.
 */
package com.renvozo.business.ads.core.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.business.ads.core.bean.ShareInfo;
import com.renvozo.business.ads.core.callback.MtbShareCallback;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.utils.UIUtils;

import java.util.List;

/**
 * 广告分享面板：列出接入方设置的分享渠道，点击后把分享链接中的内容交给接入方的分享回调
 */
public class ShareDialog extends Dialog {
    private Uri shareUri;
    private MtbShareCallback shareCallback;

    public ShareDialog(Context context) {
        super(context);
    }

    public void setShareUri(Uri shareUri) {
        this.shareUri = shareUri;
    }

    public void setShareCallback(MtbShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = UIUtils.dpToPx(getContext(), 16);
        List<String> channels = MtbAdSetting.getInstance().getShareChannels();
        // A null channel list leaves an empty panel.
        if (channels != null) {
            for (final String channel : channels) {
                TextView item = new TextView(getContext());
                item.setText(channel);
                item.setPadding(padding, padding, padding, padding);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(channel);
                    }
                });
                list.addView(item);
            }
        }
        setContentView(list);
    }

    private void share(String channel) {
        // The dialog closes even when nothing is shared. Absent query parameters become null:
        // "?title=A&link=B" gives title A and link B, with text and image null.
        dismiss();
        if (shareCallback != null && shareUri != null) {
            shareCallback.onItemClick(getContext(), new ShareInfo(channel, shareUri.getQueryParameter("title"),
                    shareUri.getQueryParameter("text"), shareUri.getQueryParameter("link"),
                    shareUri.getQueryParameter("image")));
        }
    }
}
