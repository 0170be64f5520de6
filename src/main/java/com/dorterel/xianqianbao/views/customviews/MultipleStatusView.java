/*
 * Holds a content view plus empty, error, loading and no-network views in one frame and shows at
 * most one of them at a time, recording the choice in viewStatus. Each show method sets the status
 * and, on first use, inflates its state's layout, wires the retry listener into that layout's
 * retry child and adds the result at index 0 at full size. It then calls updateViewVisibility,
 * which makes the chosen view visible and hides every other view created so far. State layouts
 * come from XML attributes with bundled defaults. The content view comes either from its own
 * layout attribute or from an existing child with id content_view.
 */
package com.dorterel.xianqianbao.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;

/**
 * desc: 多状态布局
 */

public class MultipleStatusView extends FrameLayout {

    /**
     * 当前的状态
     */
    private int viewStatus;

    /**
     * 归于内容状态
     */
    public static final int STATUS_CONTENT = 0x00;
    /**
     * 加载中状态
     */
    public static final int STATUS_LOADING = 0x01;
    /**
     * 无数据状态
     */
    public static final int STATUS_EMPTY = 0x02;
    /**
     * 加载出错状态
     */
    public static final int STATUS_ERROR = 0x03;
    /**
     * 无网络状态
     */
    public static final int STATUS_NO_NETWORK = 0x04;
    /**
     * 生成ViewGroup.LayoutParams
     */
    private final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
    /**
     * LayoutInflater 器
     */
    private LayoutInflater inflater;


    /**
     * 自定义的xml属性
     */
    private int contentLayoutId;
    private int emptyLayoutId;
    private int errorLayoutId;
    private int loadingLayoutId;
    /**
     * Sentinel returned for a missing content-layout attribute; it tells showContent to look for
     * an existing child instead of inflating.
     */
    private static final int NO_LAYOUT = -1;
    private int noNetworkLayoutId;
    //几种显示布局的View 设置为null  在显示的时候才做加载
    //内容布局
    private View contentView;
    //加载中的view
    private View loadingView;
    //无数据的View
    private View emptyView;
    //错误的View
    private View errorView;
    //无无网络的View
    private View noNetworkView;
    //无数据重试点击的View
    private View emptyRetryView;
    //错误重试点击的View
    private View errorRetryView;
    //无网络重试点击的View
    private View noNetworkRetryView;
    /**
     * 重试按钮的监听器
     */
    private OnClickListener retryClickListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable
                .MultipleStatusView, defStyleAttr, 0);
        // Indices 0–4 into the MultipleStatusView styleable are content, empty, error, loading and
        // no network. Missing state attributes fall back to the bundled layouts; only the content
        // layout has no default.
        emptyLayoutId = styledAttributes.getResourceId(1, R
                .layout.empty_view);
        errorLayoutId = styledAttributes.getResourceId(2, R
                .layout.error_view);
        loadingLayoutId = styledAttributes.getResourceId(3, R
                .layout.loading_view);
        noNetworkLayoutId = styledAttributes.getResourceId(4,
                R.layout.no_network_view);
        contentLayoutId = styledAttributes.getResourceId(0,
                NO_LAYOUT);
        styledAttributes.recycle();
        inflater = LayoutInflater.from(context);
    }

    /**
     * 初始化
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every show method uses this inflater; it is also set in the constructor, so views
        // created in code can use the show methods too.
        inflater = LayoutInflater.from(getContext());
        // Runs after the XML children exist, so a child with id content_view can be found here; no
        // state view has been inflated yet at this point.
        showContent();
    }

    /**
     * 获得当前状态
     */
    public int getViewStatus() {
        // One of the STATUS_ constants; it is 0 (content) until a show method runs.
        return viewStatus;
    }

    /**
     * 设置重试监听点击
     */
    public void setOnRetryClickListener(OnClickListener onClickListener) {
        // Only stored here. A state view that is already inflated keeps whatever listener it got
        // when it was inflated, so set this before the first show call.
        this.retryClickListener = onClickListener;
    }

    /**
     * 显示空布局
     */
    public final void showEmpty() {
        viewStatus = STATUS_EMPTY;
        if (null == emptyView) {
            // Inflated with no parent and then added; index 0 puts it beneath children already in
            // the frame in drawing order.
            emptyView = inflater.inflate(emptyLayoutId, null);
            emptyRetryView = emptyView.findViewById(R.id.empty_retry_view);
            if (retryClickListener != null && emptyRetryView != null) {
                // 只给emptyRetryView设置点击
                emptyRetryView.setOnClickListener(retryClickListener);
            }
            addView(emptyView, 0, layoutParams);
        }
        updateViewVisibility(viewStatus);
    }

    /**
     * 显示空布局
     *
     * @param message 提示的消息
     */
    public final void showEmpty(String message) {
        // The message is applied only when this call is the one that inflates the empty view. If
        // showEmpty() or an earlier call already created it, the old text stays and only
        // visibility changes.
        viewStatus = STATUS_EMPTY;
        if (null == emptyView) {
            emptyView = inflater.inflate(emptyLayoutId, null);
            // A local variable, so the emptyRetryView field is not set by this path.
            View emptyRetryView = emptyView.findViewById(R.id.empty_retry_view);
            TextView emptyMessage = emptyView.findViewById(R.id.empty_view_tv);
            if (emptyRetryView != null && retryClickListener != null) {
                // 只给emptyRetryView设置点击
                emptyRetryView.setOnClickListener(retryClickListener);
            }
            if (!TextUtils.isEmpty(message)) {
                emptyMessage.setText(message);
            }
            addView(emptyView, 0, layoutParams);
        }
        updateViewVisibility(viewStatus);
    }

    /**
     * 显示错误界面
     */
    public final void showError() {
        viewStatus = STATUS_ERROR;
        if (null == errorView) {
            errorView = inflater.inflate(errorLayoutId, null);
            errorRetryView = errorView.findViewById(R.id.error_retry_view);
            if (retryClickListener != null && errorRetryView != null) {
                // 只给errorRetryView设置点击
                errorRetryView.setOnClickListener(retryClickListener);
            }
            addView(errorView, 0, layoutParams);
        }
        updateViewVisibility(viewStatus);
    }

    /**
     * 显示错误界面
     *
     * @param hintMessage 提示的消息
     * @param message     错误的消息
     */
    public final void showError(String hintMessage, String message) {
        // Same one-time rule as showEmpty(String): the hint and message reach the text views only
        // when this call inflates the error view.
        viewStatus = STATUS_ERROR;
        if (null == errorView) {
            errorView = inflater.inflate(errorLayoutId, null);
            TextView errorMessage = (TextView) errorView.findViewById(R.id.error_view_tv);
            TextView errorHintMessage = (TextView) errorView.findViewById(R.id.tv_hint);
            View errorRetryView = errorView.findViewById(R.id.error_retry_view);
            //自定义错误信息
            if (!TextUtils.isEmpty(message)) {
                errorMessage.setText(message);
            }
            if (!TextUtils.isEmpty(hintMessage)) {
                errorHintMessage.setText(hintMessage);
            }
            if (errorRetryView != null && retryClickListener != null) {
                // 只给errorRetryView设置点击
                errorRetryView.setOnClickListener(retryClickListener);
            }
            addView(errorView, 0, layoutParams);
        }
        updateViewVisibility(viewStatus);
    }

    /**
     * 显示加载中布局
     */
    public final void showLoading() {
        viewStatus = STATUS_LOADING;
        if (null == loadingView) {
            // The loading layout gets no retry wiring; it is only inflated, added and made
            // visible.
            loadingView = inflater.inflate(loadingLayoutId, null);
            //无论如何，都应该有一个LoadingView
            addView(loadingView, 0, layoutParams);
        }
        updateViewVisibility(viewStatus);
    }

    /**
     * 显示无网络UI
     */
    public final void showNoNetwork() {
        viewStatus = STATUS_NO_NETWORK;
        if (null == noNetworkView) {
            noNetworkView = inflater.inflate(noNetworkLayoutId, null);
            noNetworkRetryView = noNetworkView.findViewById(R.id.no_network_retry_view);
            if (retryClickListener != null && noNetworkRetryView != null) {
                // 只给noNetworkRetryView设置点击
                noNetworkRetryView.setOnClickListener(retryClickListener);
            }
            addView(noNetworkView, 0, layoutParams);
        }
        updateViewVisibility(viewStatus);
    }

    /**
     * 显示内容UI
     */
    public final void showContent() {
        viewStatus = STATUS_CONTENT;
        if (null == contentView) {
            // A content layout from XML is inflated and added like the state views; otherwise an
            // existing content_view child is looked up once. If neither exists, contentView stays
            // null and this state leaves every created view hidden.
            if (contentLayoutId != NO_LAYOUT) {
                contentView = inflater.inflate(contentLayoutId, null);
                addView(contentView, 0, layoutParams);
            } else {
                contentView = findViewById(R.id.content_view);
            }
        }

        updateViewVisibility(viewStatus);
    }

    /**
     * Same as showContent; callers use it to leave another state once data has arrived.
     */
    public final void switchToContent() {
        showContent();
    }

    /**
     * Same as showContent: back to the content state.
     */
    public final void resetStatus() {
        showContent();
    }

    /**
     * 根据不同状态刷新不同的View显示
     */
    private void updateViewVisibility(int status) {
        // Views never created are skipped, so no state is inflated just to hide it. Example: after
        // showLoading then showError, the loading view is GONE, the error view is VISIBLE and the
        // empty view still does not exist.
        if (null != loadingView) {
            loadingView.setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
        }
        if (null != emptyView) {
            emptyView.setVisibility(status == STATUS_EMPTY ? View.VISIBLE : View.GONE);
        }
        if (null != errorView) {
            errorView.setVisibility(status == STATUS_ERROR ? View.VISIBLE : View.GONE);
        }
        if (null != noNetworkView) {
            noNetworkView.setVisibility(status == STATUS_NO_NETWORK ? View.VISIBLE : View.GONE);
        }
        if (null != contentView) {
            contentView.setVisibility(status == STATUS_CONTENT ? View.VISIBLE : View.GONE);
        }
    }
}
