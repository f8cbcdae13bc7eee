/*
 * Builds a title bar whose look is held in fields: XML attributes fill them, the layout is
 * inflated and its children bound, and updateViews then applies every field to those children.
 * Setters for the right text, image and visibility change one field and rerun updateViews, while
 * setTitle touches only the title text. Clicks on the left and right containers go to optional
 * callbacks, and closing the host Activity is the fallback for the left one. Attributes must be
 * loaded before initView, because updateViews reads the fields at once.
 */
package com.talnodex.im.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.base.R;

public class TitleBarView extends FrameLayout {
    private static final String TAG = TitleBarView.class.getSimpleName();

    @BindView(R.id.right_container) View mRightContainerView;
    @BindView(R.id.back_image) ImageView mBackImageView;
    @BindView(R.id.back_text) TextView mBackTextView;
    @BindView(R.id.title) TextView mTitleView;
    @BindView(R.id.right_text) TextView mRightTextView;
    @BindView(R.id.right_image) ImageView mRightImageView;

    /**
     * 标题
     */
    private String title;
    /**
     * 右容器显示类型，1 显示图片，其他显示文字，默认显示图片
     */
    private int rightContainerType;
    /**
     * 返回按钮类型，1 为红色背景，其他为白色背景，默认 2
     */
    private int backType;
    /**
     * 是否显示右容器
     */
    private boolean rightContainerVisible;
    /**
     * 是否显示底部的分割线
     */
    private boolean bottomDividerVisible;
    /**
     * 是否显示返回文字
     */
    private boolean backTextVisible;
    /**
     * 左容器点击事件回调
     */
    private ClickCallback leftClickListener;
    /**
     * 右容器点击事件回调
     */
    private ClickCallback rightClickListener;

    /**
     * 右容器文字段
     */
    CharSequence rightTextContent;
    /**
     * 右容器图片
     */
    Drawable rightImage;

    /**
     * Without attributes the fields keep Java defaults: backType 0 gives the white style,
     * rightContainerType 0 picks the text slot, and the divider stays hidden, unlike the attribute
     * fallbacks.
     */
    public TitleBarView(Context context) {
        super(context);
        initView();
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        initView();
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
        initView();
    }

    /**
     * Fallbacks when an attribute is absent are the image slot (1), the white style (2), a hidden
     * right container and back text, and a shown divider; title, right text and image stay null.
     * The TypedArray is recycled in finally even if a read throws.
     */
    private void loadAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TitleBar);
            title = typedArray.getString(R.styleable.TitleBar_title);
            rightContainerType = typedArray.getInt(R.styleable.TitleBar_rightContainerType, 1);
            backType = typedArray.getInt(R.styleable.TitleBar_backType, 2);
            rightContainerType = typedArray.getInt(R.styleable.TitleBar_rightContainerType, 1);
            rightContainerVisible = typedArray.getBoolean(R.styleable.TitleBar_rightContainerVisible, false);
            bottomDividerVisible = typedArray.getBoolean(R.styleable.TitleBar_bottomDividerVisible, true);
            backTextVisible = typedArray.getBoolean(R.styleable.TitleBar_backTextVisible, false);


            rightTextContent = typedArray.getText(R.styleable.TitleBar_rightTextContent);
            rightImage = typedArray.getDrawable(R.styleable.TitleBar_rightImageSrc);

        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    /**
     * Sets only the title text and skips updateViews, so nothing else is redrawn.
     */
    public void setTitle(String title) {
        this.title = title;
        mTitleView.setText(title);
    }

    /**
     * Callbacks are only stored and looked up at click time, so they can be set or replaced at any
     * point.
     */
    public void setLeftClickListener(ClickCallback left) {
        leftClickListener = left;
    }

    public void setRightClickListener(ClickCallback right) {
        rightClickListener = right;
    }

    public void setRightTextContent(CharSequence text) {
        this.rightTextContent = text;
        updateViews();
    }

    /**
     * Only the image changes; it shows when rightContainerType is 1 and the container is visible,
     * and otherwise it is kept for later.
     */
    public void setRightImageResource(@DrawableRes int resId) {
        this.rightImage = getResources().getDrawable(resId);
        updateViews();
    }

    public void setRightContainerVisible(boolean visible) {
        this.rightContainerVisible = visible;
        updateViews();
    }

    /**
     * Inflates view_titlebar with this view as parent, then binds the fields; updateViews must
     * follow binding because it uses them.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_titlebar, this);
        ButterKnife.bind(this);
        updateViews();
    }

    /**
     * Reapplies all fields, so any setter can call it after a single change.
     */
    private void updateViews() {
        // 是否显示底部分割线
        View dividerView = findViewById(R.id.divide_line);
        dividerView.setVisibility(bottomDividerVisible ? VISIBLE : GONE);

        View backTextView = findViewById(R.id.back_text);
        backTextView.setVisibility(backTextVisible ? VISIBLE : GONE);

        mTitleView.setText(title);

        if (rightContainerVisible) {
            mRightContainerView.setVisibility(VISIBLE);
            // 1：显示图片
            if (rightContainerType == 1) {
                mRightTextView.setVisibility(GONE);
                mRightImageView.setVisibility(VISIBLE);
            } else {
                mRightImageView.setVisibility(GONE);
                mRightTextView.setVisibility(VISIBLE);
            }
        } else {
            // INVISIBLE, not GONE, so the container keeps its space in the layout.
            mRightContainerView.setVisibility(INVISIBLE);
        }

        // Both right views get their content whether shown or not, so switching visibility later
        // needs no reload.
        mRightTextView.setText(rightTextContent);
        mRightImageView.setImageDrawable(rightImage);

        // 1：红色背景
        if (backType == 1) {
            mTitleView.setTextColor(getResources().getColor(R.color.white));
            mRightTextView.setTextColor(getResources().getColor(R.color.white));
            mBackTextView.setTextColor(getResources().getColor(R.color.white));
            mBackImageView.setImageDrawable(getResources().getDrawable(R.drawable.left_arrow_white));

            // setBackground exists from API 16; earlier versions need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar_red));
            } else {
                setBackground(getResources().getDrawable(R.drawable.bg_titlebar_red));
            }

        } else {
            mTitleView.setTextColor(getResources().getColor(R.color.light_black));
            mRightTextView.setTextColor(getResources().getColor(R.color.light_black));
            mBackTextView.setTextColor(getResources().getColor(R.color.gray_normal));
            mBackImageView.setImageDrawable(getResources().getDrawable(R.drawable.title_back));
            setBackgroundColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * With no callback, this closes the host only when the context is itself an Activity; a
     * wrapped context fails the instanceof check and the click does nothing.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.left_container)
    public void onLeftProcess(View view) {
        if (leftClickListener != null) {
            leftClickListener.onClick(view);
        } else {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.right_container)
    public void onRightProcess(View view) {
        // Without a callback a right click is ignored.
        if (rightClickListener != null) {
            rightClickListener.onClick(view);
        }
    }

    public interface ClickCallback {
        void onClick(View view);
    }
}
