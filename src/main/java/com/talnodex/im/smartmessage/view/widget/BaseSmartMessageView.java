/*
 * Base for card views that are inflated from XML and bound to a data object. initViews runs once
 * in onFinishInflate, after the layout's children exist. bindData runs on each setData, after the
 * new value is stored. The protected helpers let subclasses build the card from an IMCardEntity:
 * date text, body text, image, form rows with a signature, and an action bar of equal-width
 * buttons separated by one-pixel dividers.
 */
package com.talnodex.im.smartmessage.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 智能消息卡片视图的基类：布局加载完成后调用initViews，setData后调用bindData；
 * 提供卡片的日期、内容区（正文、图片、表单和落款）和操作按钮的通用构建。
 */
public abstract class BaseSmartMessageView<T> extends FrameLayout {

    /**
     * The constructor's context, kept for subclasses that build child views or load resources.
     */
    protected Context hostContext;

    private T data;

    public BaseSmartMessageView(@NonNull Context context) {
        this(context, null);
    }

    public BaseSmartMessageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSmartMessageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hostContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Called only when the view is inflated from a layout; a view constructed in code never
        // gets initViews.
        initViews();
    }

    /**
     * Package-private, so only subclasses in this package can implement these two methods.
     */
    abstract void initViews();

    abstract void bindData();

    public void setData(T data) {
        // Stored before bindData runs, so the subclass can read the value through getData while
        // binding.
        this.data = data;
        bindData();
    }

    public T getData() {
        return data;
    }

    /**
     * 卡片时间，格式如 2024-03-07 14:05
     */
    protected void bindDate(TextView dateView, IMCardEntity entity) {
        // createon is taken as epoch milliseconds. A value of zero or below clears the text, so a
        // view bound earlier keeps no stale date.
        if (entity.getCreateon() > 0) {
            dateView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(entity.getCreateon())));
        } else {
            dateView.setText("");
        }
    }

    /**
     * 正文文字
     */
    protected void addTopView(Context context, IMCardEntity entity, LinearLayout rootView) {
        String content = entity.getContent().getBody().getContent();
        // Skipped when the body text is null or empty, so no blank row takes up space.
        if (!TextUtils.isEmpty(content)) {
            TextView textView = new TextView(context);
            textView.setText(content);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            rootView.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 正文图片，没有图片时不显示
     */
    protected void addMainView(Context context, IMCardEntity entity, LinearLayout.LayoutParams lp, LinearLayout rootView) {
        String image = entity.getContent().getBody().getImage();
        // The caller's lp sets the image size. Glide loads the URL asynchronously, so the view is
        // added empty and filled in when the image arrives.
        if (!TextUtils.isEmpty(image)) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rootView.addView(imageView, lp);
            Glide.with(context).load(image).into(imageView);
        }
    }

    /**
     * 表单字段（每行“名称：值”）和落款
     */
    protected void addBottomView(Context context, IMCardEntity entity, LinearLayout rootView) {
        IMCardEntity.BodyBean body = entity.getContent().getBody();
        List<IMCardEntity.FormBean> forms = body.getForm();
        // A null form list adds no rows. Each field becomes its own full-width line joined by a
        // full-width colon, e.g. key Dept and value Finance give "Dept：Finance".
        if (forms != null) {
            for (IMCardEntity.FormBean form : forms) {
                TextView row = new TextView(context);
                row.setText(form.getKey() + "：" + form.getValue());
                row.setTextColor(Color.parseColor("#666666"));
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rootView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        IMCardEntity.SignatureBean signature = body.getSignature();
        // The signature line is added only when there is an author; it is right-aligned, with two
        // spaces before the date.
        if (signature != null && !TextUtils.isEmpty(signature.getAuthor())) {
            TextView signatureView = new TextView(context);
            signatureView.setText(signature.getAuthor() + "  " + signature.getDate());
            signatureView.setTextColor(Color.parseColor("#999999"));
            signatureView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            signatureView.setGravity(Gravity.END);
            rootView.addView(signatureView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 表单字段和落款放进一个纵向容器，按lp加入；没有内容时不加入
     */
    protected void addFooterView(Context context, IMCardEntity entity, LinearLayout rootView, LinearLayout.LayoutParams lp) {
        LinearLayout footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.VERTICAL);
        addBottomView(context, entity, footerView);
        // Rows are built into a detached container first, so lp and any margins it carries apply
        // only when there is at least one form row or a signature.
        if (footerView.getChildCount() > 0) {
            rootView.addView(footerView, lp);
        }
    }

    /**
     * 操作按钮间的竖线
     */
    protected View createDivider(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // One pixel wide and as tall as its parent, for use in a horizontal action bar.
        divider.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        return divider;
    }

    /**
     * 平分操作栏宽度的按钮文字
     */
    protected TextView createTextView(String text, Context context) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#3A8EE6"));
        // 12dp is converted with the current display metrics, e.g. 36px at density 3, and used as
        // top and bottom padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, padding);
        // Zero width with weight 1 makes every button in the row share the width equally, so three
        // buttons each get a third.
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return textView;
    }
}
