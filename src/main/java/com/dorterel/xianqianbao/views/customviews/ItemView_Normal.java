/*
 * Builds a list-row widget by inflating a fixed layout into itself, then applies styled XML
 * attributes to its left icon, right icon, title and subtitle. The constructor has to inflate and
 * look up the children before it reads attributes, because every setter writes straight into those
 * child views. The setters skip empty text and a color of 0, so when an attribute is absent,
 * whatever the layout itself defines stays in place.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;

/**
 * 通用的item的自定义组件
 *
 */
public class ItemView_Normal extends RelativeLayout {

    /**
     * Child views looked up once in initViews; every setter below writes into them.
     */
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView subTitle;
    private TextView title;

    public ItemView_Normal(@NonNull Context context) {
        this(context, null);
    }

    public ItemView_Normal(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView_Normal(@NonNull Context context, @Nullable AttributeSet attrs,
                                   @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must come before loadAttributes, whose setters dereference the child views found here.
        initViews(context);
        loadAttributes(attrs, defStyleAttr);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context)
                      .inflate(R.layout.view_item_fragment_mine, this, true);
        leftIcon = (ImageView) findViewById(R.id.iv_leftIcon);
        rightIcon = (ImageView) findViewById(R.id.iv_RightIcon);
        title = (TextView) findViewById(R.id.tv_title);
        subTitle = (TextView) findViewById(R.id.tv_subtitle);
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by raw index into the ItemView_Normal styleable: 6/7 title text and
        // color, 4/5 subtitle text and color, 1/0 left visibility and icon, 3/2 right visibility
        // and icon. The indices must follow the order of that declared attribute array.
        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.ItemView_Normal,
                defStyleAttr, 0);
        //标题
        setItemTitle(typedArray.getString(6));
        setItemTitleColor(typedArray.getColor(7, 0));
        //子标题
        setItemSubTitle(typedArray.getString(4));
        setItemSubTitleColor(typedArray.getColor(5, 0));
        //leftIcon 是否可见
        boolean isLeftVisible = typedArray.getBoolean(1, true);
        // A missing icon attribute gives 0, which the setter treats as "keep the layout's image";
        // visibility defaults to shown.
        int leftIconResId = typedArray.getResourceId(0, 0);
        setLeftIcon(isLeftVisible, leftIconResId);

        //rightIcon 是否可见
        boolean isRightVisible = typedArray.getBoolean(3, true);
        int rightIconResId = typedArray.getResourceId(2, 0);
        setRightIcon(isRightVisible, rightIconResId);
        // Returns the array to the system pool, so no attribute may be read after this.
        typedArray.recycle();
    }

    public void setRightIcon(boolean rightVisible, int rightIconResId) {

        if (rightVisible) {
            rightIcon.setVisibility(VISIBLE);
        } else {
            rightIcon.setVisibility(GONE);
            // Hiding the right icon moves the subtitle flush to the parent's right edge; -1 is
            // RelativeLayout.TRUE. The rule stays once added, even if the icon is shown again
            // later.
            RelativeLayout.LayoutParams subTitleParams = (LayoutParams) subTitle.getLayoutParams();
            subTitleParams.addRule(ALIGN_PARENT_RIGHT, -1);
            subTitle.setLayoutParams(subTitleParams);
        }
        // A resource id of 0 means none, so the current image is kept.
        if (rightIconResId != 0) {
            rightIcon.setImageResource(rightIconResId);
        }
    }

    private void setLeftIcon(boolean leftVisible, int leftIconResId) {
        if (leftVisible) {
            leftIcon.setVisibility(VISIBLE);
        } else {
            leftIcon.setVisibility(GONE);
        }
        if (leftIconResId != 0) {
            leftIcon.setImageResource(leftIconResId);
        }
    }

    public void setItemTitle(String text) {
        if (!TextUtils.isEmpty(text))
            title.setText(text);

    }

    public void setItemTitleColor(@ColorInt int color) {
        // 0 is what getColor returns for an absent attribute, so fully transparent black can never
        // be applied through this method.
        if (color != 0)
            title.setTextColor(color);
    }

    public void setItemSubTitle(String text) {
        if (!TextUtils.isEmpty(text))
            subTitle.setText(text);
    }

    public void setItemSubTitleColor(@ColorInt int color) {
        if (color != 0)
            subTitle.setTextColor(color);
    }

    public void setSubTitleSize(int i) {
        // Passed to TextView.setTextSize(float), so the value is read as sp.
        subTitle.setTextSize(i);

    }
}
