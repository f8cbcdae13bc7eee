/*
 * Renders a smart message card that comes from a plugin, with a title and type icon, the plugin
 * name, the date, a content area and a vertical list of buttons. ButterKnife.bind in initViews
 * fills the @BindView fields and wires the container tap to onClickView, so it must run before
 * bindData touches those fields. Tapping the card opens the entity's detail URL, and tapping a
 * button opens that button's URL. Both start PluginActivity in "url" mode through openUrl. Each
 * button is a 44dp row with text, an icon that is either bundled or downloaded asynchronously, and
 * a right-pointing arrow.
 */
package com.talnodex.im.smartmessage.view.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.R;
import com.talnodex.im.color.ColorUtils;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.icon.SmartMessageIcons;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.im.utils.DimenUtils;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.lib.image.SimpleImageCallback;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SmartMessagePluginView extends BaseSmartMessageView<SmartMessageCard> {

    /**
     * Set by bindData and read later by onClickView; it stays null until a card has been bound.
     */
    IMCardEntity cardEntity;

    /**
     * The bound fields are package-private so the binding class in this package can assign them
     * directly.
     */
    @BindView(R.id.title)
    TextView titleTextView;

    @BindView(com.talnodex.mgm.R.id.plugin_name)
    TextView pluginNameView;

    @BindView(com.talnodex.mgm.R.id.date)
    TextView dateTextView;

    @BindView(com.talnodex.mgm.R.id.content_container)
    LinearLayout contentContainerView;

    @BindView(R.id.action_container)
    LinearLayout actionContainerView;


    public SmartMessagePluginView(@NonNull Context context) {
        super(context);
    }

    public SmartMessagePluginView(@NonNull Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartMessagePluginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void initViews() {
        // Finds every @BindView view and attaches the debounced container listener; a missing view
        // makes this fail at bind time.
        ButterKnife.bind(this);
    }

    @Override
    void bindData() {
        cardEntity = getData().getEntity();
        bindDate(dateTextView, cardEntity);
        bindTitle(titleTextView, cardEntity);
        bindPluginName(pluginNameView, cardEntity);
        bindContent(hostContext, cardEntity, contentContainerView);
        bindButtons(hostContext, cardEntity, actionContainerView);
    }



    /**
     * Same title rendering as the normal card: body title text plus a type icon on the left with
     * 5dp padding.
     */
    private void bindTitle(TextView titleView, final IMCardEntity cardEntity) {
        titleView.setText(cardEntity.getContent().getBody().getTitle());
        final int iconResId = SmartMessageIcons.getIconRes(cardEntity.getType());
        titleView.setCompoundDrawablePadding(DensityUtil.dp2px(getContext(), 5));
        titleView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);

    }

    private void bindPluginName(TextView pluginNameView, IMCardEntity cardEntity) {
        pluginNameView.setText(cardEntity.getContent().getPluginName());
    }

    /**
     * Rebuilds the content from scratch. The order of calls is main view (full width, 179dp, no
     * margins), amount row, footer with a 7dp bottom margin, and addTopView last.
     */
    private void bindContent(Context context, IMCardEntity cardEntity, LinearLayout rootView) {
        rootView.removeAllViews();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(hostContext, 179));
        lp.setMargins(0, DensityUtil.dp2px(context, 0), 0, 0);
        addMainView(context, cardEntity, lp, rootView);
        addAmountView(context, cardEntity, rootView);
        LinearLayout.LayoutParams footViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        footViewLP.setMargins(0, 0, 0, DensityUtil.dp2px(context, 7));
        addFooterView(context, cardEntity, rootView, footViewLP);
        addTopView(context, cardEntity, rootView);
    }

    @OnClick(com.talnodex.api.R.id.container)
    public void onClickView(View v) {
        // The id check keeps taps from other views wired to this method from opening the detail.
        int id = v.getId();
        if (id == com.talnodex.api.R.id.container) {
            openDetail(hostContext, cardEntity);
        }
    }

    /**
     * With an empty or missing detail URL the tap does nothing.
     */
    private void openDetail(Context context, IMCardEntity cardEntity) {
        String detailUrl = cardEntity.getContent().getDetailUrl();
        if (StringUtils.isNotEmpty(detailUrl)) {
            openUrl(context, detailUrl);
        }
    }

    /**
     * Adds one key/value row only when the amount exists and both its title and value are
     * non-empty. The value uses the style color when ColorUtils accepts it, otherwise #333333, and
     * the row gets 20dp of margin above and below.
     */
    private void addAmountView(Context context, IMCardEntity cardEntity, ViewGroup rootView) {
        IMCardEntity.AmountBean amount = cardEntity.getContent().getAmount();
        if (amount != null) {
            if (!StringUtils.isEmpty(amount.getTitle()) && !StringUtils.isEmpty(amount.getValue())) {
                // Inflating with a null parent ignores the layout's root layout_ attributes, so
                // the params passed to addView below decide the row's size.
                View mainView = LayoutInflater.from(context).inflate(com.talnodex.mgm.R.layout.view_smart_message_amount_child_item, null);
                TextView amountKeyView = mainView.findViewById(com.talnodex.mgm.R.id.amount_key);
                TextView amountValueView = mainView.findViewById(com.talnodex.mgm.R.id.amount_value);
                amountKeyView.setText(amount.getTitle());
                amountValueView.setText(amount.getValue());
                if (amount.getValueStyle() != null
                        && ColorUtils.isValidColor(amount.getValueStyle().getColor())) {
                    amountValueView.setTextColor(ColorUtils.toColorInt(amount.getValueStyle().getColor()));
                } else {
                    amountValueView.setTextColor(Color.parseColor("#333333"));
                }

                //添加到布局
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, DensityUtil.dp2px(context, 20), 0, DensityUtil.dp2px(context, 20));
                rootView.addView(mainView, lp);
            }
        }
    }

    private void bindButtons(Context context, final IMCardEntity cardEntity, LinearLayout rootView) {
        // Cleared before rebuilding; dividers are then placed only between buttons, never after
        // the last one.
        rootView.removeAllViews();
        List<View> buttonViews = buildButtonViews(context, cardEntity);
        int buttonSize = buttonViews.size();
        for (int i = 0; i < buttonSize; i++) {
            View view = buttonViews.get(i);
            rootView.addView(view);
            if (i != buttonSize - 1) {
                //如果不是最后一个，则添加分割线
                rootView.addView(createDivider(context));
            }
        }
        // The empty listener makes the button container clickable, so taps on its own area, such
        // as on a divider, stop here instead of reaching an enclosing clickable view like the card
        // container.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    @Override
    protected View createDivider(Context context) {
        View dividerView = new View(context);
        dividerView.setBackgroundColor(context.getResources().getColor(com.talnodex.api.R.color.divider_line));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 0.33f));
        dividerView.setLayoutParams(lp);
        return dividerView;
    }



    /**
     * Builds one row per entry in the entity's button list, in list order. When isNotEmpty rejects
     * the list, an empty list is returned and bindButtons adds nothing.
     */
    private List<View> buildButtonViews(final Context context, IMCardEntity cardEntity) {
        List<View> actions = new ArrayList<>();
        List<IMCardEntity.ButtonContentBean> buttons = cardEntity.getContent().getButtons();
        if(StringUtils.isNotEmpty(buttons)) {
            for(final IMCardEntity.ButtonContentBean button : buttons) {
                View buttonContainerView = createButtonView(context, button);
                buttonContainerView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The URL is read from the captured button when the tap happens.
                        String url = button.getButUrl();
                        openUrl(context, url);
                    }
                });
                actions.add(buttonContainerView);
            }
        }
        return actions;
    }

    private void openUrl(Context context, String url) {
        // Explicit intent to PluginActivity; the "mode" extra set to "url" and the "url" extra
        // carry what should be opened.
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("mode", "url");
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * An empty icon string uses the bundled plugin icon at once. Otherwise the image is
     * downloaded, and on success a BitmapDrawable built from the file path is attached; only
     * onSuccess is handled, and a null file leaves the text without an icon.
     */
    private void loadIcon(final Context context, final TextView textView, String icon) {
        if (StringUtils.isEmpty(icon)) {
            Drawable drawable = context.getResources().getDrawable(com.talnodex.mgm.R.drawable.smart_message_plugin_icon);
            // setCompoundDrawables draws nothing for a drawable without bounds, so a 15dp square
            // is set explicitly.
            drawable.setBounds(new Rect(0, 0, DensityUtil.dp2px(context, 15), DensityUtil.dp2px(context, 15))); // set the image size
            textView.setCompoundDrawablePadding(DensityUtil.dp2px(getContext(), 5));
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            ImageLoader.with(context).load(icon).downloadOnly(new SimpleImageCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    if (file != null) {
                        Drawable drawable = new BitmapDrawable(context.getResources(), file.getAbsolutePath());
                        drawable.setBounds(new Rect(0, 0, DensityUtil.dp2px(context, 15), DensityUtil.dp2px(context, 15))); // set the image size
                        textView.setCompoundDrawablePadding(DensityUtil.dp2px(SmartMessagePluginView.this.getContext(), 5));
                        textView.setCompoundDrawables(drawable, null, null, null);
                    }
                }
            });
        }
    }

    /**
     * The row is a full-width RelativeLayout 44dp tall, with the text anchored left and the arrow
     * anchored right; the caller attaches the click listener to this row.
     */
    protected View createButtonView(Context context, IMCardEntity.ButtonContentBean buttonContent) {
        RelativeLayout rootView = new RelativeLayout(context);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 44)));
        TextView buttonTextView = createButtonText(buttonContent.getButName(), context, buttonContent.getButStyle());
        loadIcon(context, buttonTextView, buttonContent.getIcon());

        View arrowView = createArrowIcon(context);
        rootView.addView(buttonTextView);
        rootView.addView(arrowView);

        return rootView;
    }

    private View createArrowIcon(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(com.talnodex.mgm.R.drawable.arrow_gray_right);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = (int) DimenUtils.dpToPx(15);
        imageView.setLayoutParams(lp);
        // Being non-clickable, the arrow lets taps fall through to the row's listener.
        imageView.setClickable(false);

        return imageView;
    }

    protected TextView createButtonText(String buttonText, Context context, IMCardEntity.TextStyleBean textStyle) {
        TextView button = new TextView(context);
        button.setText(buttonText);
        // Falls back to black when the style is missing or its color is not valid.
        String color = textStyle != null && ColorUtils.isValidColor(textStyle.getColor()) ? textStyle.getColor() : "#000000";
        // The default is 20dp converted to pixels. A positive fontSize is used as a raw pixel
        // value because the size is applied with COMPLEX_UNIT_PX, so a fontSize of 14 gives 14px.
        float size = DimenUtils.dpToPx(20);

        if(textStyle != null && textStyle.getFontSize() > 0) {
            size = textStyle.getFontSize();
        }

        button.setTextColor(ColorUtils.toColorInt(color));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX ,size);
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);

        // Height matches the 44dp row, and gravity CENTER centers the text vertically within it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 44));
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.leftMargin = (int) DimenUtils.dpToPx(15);
        button.setLayoutParams(lp);
        // The later setClickable(false) is the one that holds, so taps on the text pass up to the
        // row container.
        button.setClickable(false);
        return button;
    }
}
