package com.renvozo.business.ads.core.display.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.callback.MtbDefaultCallback;
import com.renvozo.business.ads.core.presenter.AdDisplayView;
import com.renvozo.business.ads.core.presenter.DspRenderStrategy;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.leaks.LeakRecord;
import com.renvozo.business.ads.core.leaks.LeakRecords;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 所有的 DisplayStrategy 的基类, 提供了一些默认实现与模板方法 <br/>
 *
 * @param <V> View对应的类型
 * @see {@link DspRenderStrategy#displayFailure()}
 * @see {@link DspRenderStrategy#onDisplay()}
 */
public abstract class AbsDisplayStrategy<V extends AdDisplayView> implements DspRenderStrategy<V> {

    private static final boolean DEBUG = LogUtils.DEBUG;

    private static final String TAG = "AbsDisplayStrategy";

    /**
     * AdView 显示失败/成功后触发的 callback
     */
    protected MtbDefaultCallback callback;

    /**
     * Dsp 的名称。当 callback 调用 showDefaultUi 时需要用到此名称
     */
    protected String dspName;

    /**
     * MtbDspRender 对象
     */
    protected MtbDspRender dspRender;

    /**
     * 广告的 view
     */
    protected V view;

    /**
     * AdView 的容器
     */
    protected ViewGroup container;

    /**
     * View 的首选高度(默认为 0)
     */
    protected int preferHeight = 0;

    /**
     * View 能自适应的最小高度(默认为 0)
     */
    protected int miniHeight = 0;

    /**
     * 广告布局, 由 {@link #initialize()} 从 MtbDspRender 获取
     */
    protected MtbBaseLayout baseLayout;

    /**
     * 构造函数。
     *
     * @param mtbDspRender 对应的 {@link MtbDspRender}
     * @param view             广告的 view
     * @param dspName          Dsp 名称
     */
    public AbsDisplayStrategy(final MtbDspRender mtbDspRender, final V view,
                              final String dspName) {
        super();
        this.dspRender = mtbDspRender;
        this.view = view;
        this.dspName = dspName;
        // view must be non-null. The container is read once here, and validate() checks this
        // captured value rather than the view's current one.
        this.container = view.getContainer();
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsDisplayStrategy] AbsDisplayStrategy(): mDspName = " + dspName);
        }
    }

    /**
     * 对 MtbDspRender 进行初始化操作
     */
    private void ensureDspRender() {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsDisplayStrategy] ensureDspRender()");
        }
        // baseLayout is fetched lazily on the first onDisplay() or displayFailure(). If
        // validate() bails out, it stays null and the next call tries again; once set, validate()
        // is not run again.
        if (baseLayout == null) {
            validate();
        }
    }

    @Override
    public void onDisplay() {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsDisplayStrategy] displaySuccess()");
        }
        ensureDspRender();
        // If validate() found no render, container or base layout, the success hook is skipped and
        // this call does nothing.
        if (baseLayout != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsDisplayStrategy] displaySuccess(): mtbBaseLayout is not null");
            }
            onDisplaySuccess();
        }
    }

    /**
     * 由 {@link AbsDisplayStrategy#onDisplay()} 触发 <br/>
     * 在广告显示成功 {@link AdDisplayView} 后调用，需要执行的操作可在该方法中实现。
     * 注意，该方法只有在 mtbBaseLayout 不为 null 时才会被调用
     *
     * @see {@link AbsDisplayStrategy#displayFailure()}
     */
    protected abstract void onDisplaySuccess();

    /**
     * @param isSuccess 广告是否展示成功, 为 false 时 mtbBaseLayout 需要显示默认UI
     */
    protected void invokeCallback(final boolean isSuccess) {
        // These stay at "" and "-1" when dspRender is null.
        String ideaId = "";
        // callback is assigned only by initialize(). Before a display call succeeds in validating,
        // this method does nothing.
        if (callback != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsDisplayStrategy] invokeCallback(): dspName = "
                    + dspName
                    + ", showDefaultUi = "
                    + !isSuccess
                    + ", preferHeight = "
                    + preferHeight
                    + ", miniHeight = "
                    + miniHeight);

            }
            if (dspRender != null) {
                ideaId = dspRender.getIdeaId();
            }
            String positionId = "-1";
            if (dspRender != null) {
                positionId = dspRender.getAdPositionId();
            }
            if (DEBUG) {
                LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), positionId,
                    "render_end",
                    GlobalAdConfig.getApplication().getString(R.string.mtb_render_end)));
            }
            // The flag is inverted: a failed display (isSuccess false) asks the layout to show its
            // default UI.
            callback.showDefaultUi(positionId, !isSuccess, dspName, ideaId, preferHeight,
                miniHeight);
        }
    }

    @Override
    public void displayFailure() {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsDisplayStrategy] displayFailure()");
        }
        ensureDspRender();
        if (baseLayout != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsDisplayStrategy] displayFailure(): mtbBaseLayout is not null");
            }
            onDisplayFailure();
        }
    }

    /**
     * 由 {@link AbsDisplayStrategy#displayFailure()} 触发 <br/>
     * 当广告显示失败 {@link AdDisplayView} 后调用，需要执行的操作可在该方法中实现。
     * 注意，该方法只有在 mtbBaseLayout 不为 null 时才会被调用
     *
     * @see {@link AbsDisplayStrategy#onDisplay()}
     */
    protected abstract void onDisplayFailure();

    /**
     * 检查所需的信息是否都可用
     */
    protected void validate() {
        // Any missing piece leaves baseLayout null, so both onDisplaySuccess() and
        // onDisplayFailure() are skipped.
        if (dspRender == null || container == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsDisplayStrategy] validate(): return");
            }
            return;
        }
        if (!dspRender.hasBaseLayout()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsDisplayStrategy] validate(): return");
            }
            return;
        }
        initialize();
    }

    /**
     * 从 {@link MtbDspRender} 获取 {@link MtbBaseLayout} 及其默认回调
     */
    protected void initialize() {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsDisplayStrategy] initialize()");
        }
        // This relies on validate() having checked dspRender and hasBaseLayout(). An override of
        // validate() must keep that guarantee. The layout's context must be an Activity, or the
        // cast throws.
        baseLayout = dspRender.getMtbBaseLayout();
        callback = baseLayout.getDefaultCallback(baseLayout.getContext() instanceof Activity ? (Activity) baseLayout.getContext() : null);
    }
}
