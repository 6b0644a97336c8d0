/*
 * Progress bar that draws its own centred label, which switches between a percentage while
 * progress moves and a status string chosen by an integer download state. The status strings are
 * static and shared by every instance: each construction reloads the six download strings from
 * resources, while the three extra status strings start empty. setText(int) also drives a paused
 * flag, and state 1 freezes progress updates until another state is set. showProgress and
 * showStatus also copy the resulting label to a TextView the caller supplies.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.utils.UIUtils;

/**
 * 进度条{@link MtbProgress}
 * 该ProgressBar特殊的支持根据下载状态自动显示对应的状态描述文本。同时显示的进度文本也会根据下载状态变化
 */
public class MtbProgress extends ProgressBar {
    static public String textDownNow = "";
    static public String textDownContinue = "";
    static public String textDownInstall = "";
    static public String textDownOpen = "";
    static public String textDownConnect = "";
    static public String textDownFailed = "";

    /**
     * States 7 to 9 display whatever these hold; they start empty.
     */
    static public String textStatus7 = "";
    static public String textStatus8 = "";
    static public String textStatus9 = "";

    private Paint paint;
    private String currentText;
    /**
     * While true, setProgress ignores calls, so neither the bar nor the percentage label moves.
     */
    private boolean paused = false;
    private boolean showText = true;
    private Rect textBounds;

    public MtbProgress(Context context) {
        super(context);
        init();
    }

    public MtbProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MtbProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(UIUtils.dpToPx(getContext(), 13.0F));
        textBounds = new Rect();

        textDownNow = this.getResources().getString(R.string.mtb_core_text_down_now);
        textDownContinue = this.getResources().getString(R.string.mtb_core_text_down_continue);
        textDownInstall = this.getResources().getString(R.string.mtb_core_text_down_install);
        textDownOpen = this.getResources().getString(R.string.mtb_core_text_down_open);
        textDownConnect = this.getResources().getString(R.string.mtb_core_text_down_connect);
        textDownFailed = this.getResources().getString(R.string.mtb_core_text_down_failed);
    }

    private void setText(String text) {
        this.currentText = text;
    }

    /**
     * 显示与下载状态一致的进度文本
     *
     * @param progress 百分比
     */
    public void showProgress(int progress, TextView textView) {
        this.setProgress(progress);
        // When paused, the bar does not move and the TextView receives the current status text
        // instead of a percentage.
        textView.setText(this.currentText);
    }

    public boolean isPaused() {
        return paused;
    }

    public void showStatus(int state, TextView textView) {
        this.setText(state);
        textView.setText(this.currentText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.showText) return;
        this.paint.getTextBounds(this.currentText, 0, this.currentText.length(), this.textBounds);
        // The operands are ints, so both divisions truncate before widening. A width of 200 and a
        // text width of 51 give x = 74; a height of 40 and a text height of 13 give a baseline y
        // of 26, centring the text bounds vertically.
        float x = (this.getMeasuredWidth() - this.textBounds.width()) / 2;
        float y = (this.getMeasuredHeight() + this.textBounds.height()) / 2;
        canvas.drawText(this.currentText, x, y, paint);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void setProgress(int progress) {
        if (this.paused) return;
        // Each accepted value replaces any status text with its percentage, so 42 becomes "42%".
        this.setText(progress + "%");
        super.setProgress(progress);
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    /**
     * @param state 0:立即下载; 1:继续下载; 2:连接中; 3:安装; 4:打开; 5:连接中; 6:下载失败; 7~9:对应状态文本; 其它：不处理
     */
    public void setText(int state) {
        String text;
        // Paused is cleared before the switch, so even an unknown state, which returns without
        // changing the text, lets progress updates resume.
        this.paused = false;
        switch (state) {
            case 0:
                text = textDownNow;
                break;
            case 1:
                text = textDownContinue;
                // Continue-download is the only state that pauses, which keeps its label from
                // being replaced by a percentage.
                this.paused = true;
                break;
            case 2:
                text = textDownConnect;
                break;
            case 3: // 安装
                text = textDownInstall;
                break;
            case 4:
                text = textDownOpen;
                break;
            case 5:
                text = textDownConnect; // 连接中...
                break;
            case 6:
                text = textDownFailed; // 下载失败
                break;
            case 7:
                text = textStatus7;
                break;
            case 8:
                text = textStatus8;
                break;
            case 9:
                text = textStatus9;
                break;
            default:
                return;
        }
        this.currentText = text;
    }
}
