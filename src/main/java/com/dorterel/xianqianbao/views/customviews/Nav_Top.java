/*
 * Builds a top navigation bar by inflating a fixed layout into itself, then sets up a title, a
 * back icon, a right-hand text button and a notice icon from XML attributes. Back, right text and
 * notice are hidden unless their attributes turn them on. Clicks on these four controls all reach
 * this view's onClick, which forwards them by view id to the single NavItemListener set by the
 * caller; with no listener set, clicks do nothing. Background-color calls are redirected to an
 * inner background view, and a separate badge shows the notice count.
 */
package com.dorterel.xianqianbao.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;

public class Nav_Top extends FrameLayout implements View.OnClickListener {

    private TextView title;
    private ImageView backIcon;
    private TextView noticeCount;
    private ImageView noticeIcon;
    private TextView rightTitle;
    private View background;
    /**
     * Null until setOnNavItemClick is called; onClick checks for it before dispatching.
     */
    private NavItemListener listener;

    public Nav_Top(@NonNull Context context) {
        this(context, null);
    }

    public Nav_Top(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Nav_Top(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context)
                      .inflate(R.layout.view_nav_top, this, true);
        initViews();
        // Runs after initViews because every setter it calls writes into the child views looked up
        // there.
        loadAttributes(attrs, defStyleAttr);
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        // Raw indices into the Nav_Top styleable: 6 title, 0/1 back icon and visibility, 4/5 right
        // text visibility and text, 2/3 notice icon and visibility. They must match the order of
        // that attribute array.
        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.Nav_Top,
                defStyleAttr, 0);
        //标题
        setNavTitle(typedArray.getString(6));
        //左侧返回键
        boolean isBackVisible =
                typedArray.getBoolean(1, false);
        int backResId =
                typedArray.getResourceId(0, 0);
        setBackIcon(isBackVisible, backResId);
        //最右边按键
        boolean isRightVisible = typedArray.getBoolean(4, false);
        String rightTitle = typedArray.getString(5);
        setRightTitle(isRightVisible, rightTitle);

        //消息键
        boolean isNoticeVisible = typedArray.getBoolean(3, false);
        int noticeResId =
                typedArray.getResourceId(2, 0);
        setNoticeIcon(isNoticeVisible, noticeResId);
        typedArray.recycle();
    }

    private void setNoticeIcon(boolean noticeVisible, int noticeResId) {
        if (noticeVisible) {
            noticeIcon.setVisibility(VISIBLE);
        } else {
            noticeIcon.setVisibility(GONE);
        }
        // Unlike the back icon, the image is set even when the id is 0 because the attribute was
        // absent.
        noticeIcon.setImageResource(noticeResId);
    }

    public void setRightTitle(boolean rightVisible, String rightTitle) {
        if (rightVisible) {
            this.rightTitle.setVisibility(VISIBLE);

        } else {
            this.rightTitle.setVisibility(GONE);
        }
        // Visibility is always applied; empty text leaves the label's current text unchanged.
        if (!TextUtils.isEmpty(rightTitle)) {
            this.rightTitle.setText(rightTitle);
        }
    }

    public void setNavRightTitleSize(int i) {
        // Passed to TextView.setTextSize(float), so the value is read as sp.
        rightTitle.setTextSize(i);
    }

    private void setBackIcon(boolean backVisible, int backResId) {
        if (backVisible) {
            backIcon.setVisibility(VISIBLE);
        } else {
            backIcon.setVisibility(GONE);
        }
        if (backResId != 0) {
            backIcon.setImageResource(backResId);
        }
    }

    private void initViews() {
        backIcon = findViewById(R.id.iv_back);
        noticeIcon = findViewById(R.id.iv_notice);
        noticeCount = findViewById(R.id.tv_SmsCount);
        rightTitle = findViewById(R.id.tv_right);
        title = findViewById(R.id.tv_title);
        background = findViewById(R.id.fl_bg);
        //设置点击监听
        backIcon.setOnClickListener(this);
        rightTitle.setOnClickListener(this);
        noticeIcon.setOnClickListener(this);
        title.setOnClickListener(this);
    }

    public void setNavTitle(String s) {
        if (!TextUtils.isEmpty(s))
            title.setText(s);
    }

    public void setNoticeCount(String count) {
        // A null or empty count hides the badge instead of showing a blank one.
        if (!TextUtils.isEmpty(count)) {
            noticeCount.setVisibility(VISIBLE);
            noticeCount.setText(count);
        } else {
            noticeCount.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;
        // Each id maps to exactly one callback; clicks from any other view fall through and are
        // ignored.
        switch (v.getId()) {
            case R.id.tv_right:
                listener.onTVRightClick();
                break;
            case R.id.iv_back:
                listener.onBackClick();
                break;
            case R.id.iv_notice:
                listener.onNoticeClick();
                break;
            case R.id.tv_title:
                listener.onTitleClick();
                break;
        }
    }

    public void setOnNavItemClick(NavItemListener listener) {
        this.listener = listener;
    }

    public void setNavTitleAlpha(float alpha) {
        title.setAlpha(alpha);
    }

    public void setNavRightIconShow(boolean show) {
        // Changes only the notice icon's visibility and leaves its image as it is.
        if (show) {
            noticeIcon.setVisibility(VISIBLE);
        } else {
            noticeIcon.setVisibility(GONE);
        }
    }

    public String getRightTitle() {
        // Returns an empty string rather than null when the label has no text.
        if (rightTitle.getText() == null) {
            return "";
        }
        return rightTitle.getText()
                         .toString();
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Paints the inner fl_bg view rather than this frame, so the frame's own background stays
        // unchanged.
        background.setBackgroundColor(color);
    }

    /**
     * 添加nav Item的点击监听器
     */
    public interface NavItemListener {

        /**
         * One callback per clickable control; an implementer must provide all four.
         */
        void onTVRightClick();

        void onBackClick();

        void onNoticeClick();

        void onTitleClick();
    }
}
