/*
 * Option stage wrapping one Glide DrawableTypeRequest: each option forwards to that request and
 * returns this for chaining, and into, downloadOnly or asBitmap ends the chain. The constructor
 * applies no animation and the ALL disk strategy, and later calls override these defaults. Circle
 * and rounded-corner options build transformations from the RequestConfig context and
 * pixel-converted sizes. The two transformations without per-call settings are shared statically.
 */
package com.talnodex.lib.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.talnodex.lib.common.utils.DensityUtil;
import com.talnodex.lib.widgets.R;
import com.talnodex.lib.image.target.DrawableCallbackTarget;
import com.talnodex.lib.image.target.FileCallbackTarget;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 负责参数设置的阶段
 * 参考 android Glide {@link com.bumptech.glide.DrawableRequestBuilder}
 *
 */
public class ImageRequestBuilder<ModelType> {

    /**
     * Created once on first use from the application context, so the static never holds an
     * Activity, and reused by every builder.
     */
    private static CenterCrop centerCropTransform;
    private static CircleTransformation circleTransform;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    private DrawableTypeRequest<ModelType> request;
    RequestConfig config;

    ImageRequestBuilder(DrawableTypeRequest<ModelType> request, RequestConfig config) {
        this.request = request;
        this.config = config;
        // Runs for every builder, copies included, so a copy starts again from no animation and
        // the ALL strategy whatever the cloned request had.
        initDefaults();
    }

    private void initDefaults() {
        // set all is deafult params
        dontAnimate();
        diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    private void initCircleTransform(){
        if (circleTransform == null){
            // Double-checked locking on the class, so concurrent builders create one instance.
            synchronized (ImageRequestBuilder.class){
                if (circleTransform == null){
                    circleTransform = new CircleTransformation(config.context.getApplicationContext());
                }
            }
        }
    }

    private void initCenterCrop(){
        if (centerCropTransform == null){
            synchronized (ImageRequestBuilder.class){
                if (centerCropTransform == null){
                    // Same lazy pattern as initCircleTransform, used by roundedCorners.
                    centerCropTransform = new CenterCrop(config.context.getApplicationContext());
                }
            }
        }
    }

    public final ImageRequestBuilder<ModelType> crossFade() {
        request.crossFade();
        return this;
    }

    public ImageRequestBuilder<ModelType> transform(ContextBitmapTransformation... bitmapTransformation) {
        request.transform(bitmapTransformation);
        return this;
    }

    /**
     * 使用Glide自带的CenterCrop剪裁
     */
    public ImageRequestBuilder<ModelType> centerCrop(){
        request.centerCrop();
        return this;
    }

    /**
     * 0 边框圆形裁剪.
     */
    public ImageRequestBuilder<ModelType> circleCrop(){
        // Border 0 takes the shared-instance path in circleBorder; colour and unit are ignored.
        return circleBorder(0,MeasureUnit.PIXEL,0);
    }

    /**
     * As bitmap: Glide's bitmap request for the same model and disk cache strategy, which takes the
     * further options and the target itself.
     */
    public BitmapTypeRequest<ModelType> asBitmap() {
        return request.asBitmap();
    }

    /**
     * 圆形边框
     * @param borderColor 边框颜色 如 Color.WHITE
     * @param measureUnit 边框的 DP/PIXEL
     * @param borderSize 边框的大小 详细查看{@link CircleTransformation#setBorder(int, int) CircleTransformation#setBorder}
     */
    public ImageRequestBuilder<ModelType> circleBorder(int borderColor,MeasureUnit measureUnit,int borderSize){
        // borderSize为0时共用同一个实例
        if(borderSize ==0){
            initCircleTransform();
            request.bitmapTransform(circleTransform);
        }else{
            // A non-zero size gets its own instance; a negative size skips setBorder, so it gives
            // a plain circle instead of the exception setBorder would throw.
            CircleTransformation circleBorderTransform = new CircleTransformation(config.context);
            if(borderSize > 0) {
                circleBorderTransform.setBorder(borderColor, toPixels(measureUnit,borderSize));
            }
            request.bitmapTransform(circleBorderTransform);
        }
        return this;
    }

    private int toPixels(MeasureUnit measureUnit, int borderSize) {
        // With DIP the size is converted through DensityUtil.dip2px using config.context; PIXEL
        // passes it unchanged.
        return measureUnit == MeasureUnit.DIP? dipToPixels(borderSize):borderSize;
    }

    private int dipToPixels(int borderSize) {
        // Zero skips the density lookup.
        return borderSize ==0? 0:DensityUtil.dip2px(config.context,borderSize);
    }

    /**
     * 设置圆角，行为和相关参数的解释参考{@link RoundedCornersTransformation}
     */
    public ImageRequestBuilder<ModelType> roundedCorners(MeasureUnit measureUnit,final int radius, final int margin){
        // Both values are checked before conversion; zero is allowed for each.
        if(radius <0 || margin<0){
            throw new IllegalArgumentException("radius 和 margin 不能小于0");
        }
        RoundedCornersTransformation roundedCornersTransform = new RoundedCornersTransformation(
                config.context, toPixels(measureUnit,radius),toPixels(measureUnit,margin));
        initCenterCrop();
        // 先中心裁剪，再做圆角
        request.bitmapTransform(centerCropTransform, roundedCornersTransform);
        return this;
    }

    public ImageRequestBuilder<ModelType> roundedCorners(final int radius) {
        // Shorthand for a radius in DIP with no margin.
        return roundedCorners(MeasureUnit.DIP, radius,0);
    }

    public ImageRequestBuilder<ModelType> crossFade(int duration) {
        request.crossFade(duration);
        return this;
    }

    public ImageRequestBuilder<ModelType> dontAnimate() {
        request.dontAnimate();
        return this;
    }

    public ImageRequestBuilder<ModelType> setPlaceholders(int resourceId) {
        // One resource serves while loading, when the model is null and when the load fails.
        return placeholder(resourceId).fallback(resourceId).error(resourceId);
    }

    /**
     * The app's default image for the loading, null-model and failure states.
     */
    public ImageRequestBuilder<ModelType> defaultOptions() {
        return setPlaceholders(R.drawable.defaultimg);
    }

    public ImageRequestBuilder<ModelType> prepare() {
        return defaultOptions();
    }

    public ImageRequestBuilder<ModelType> placeholder(int resourceId) {
        request.placeholder(resourceId);
        return this;
    }

    public ImageRequestBuilder<ModelType> fallback(int resourceId) {
        request.fallback(resourceId);
        return this;
    }

    public ImageRequestBuilder<ModelType> error(int resourceId) {
        request.error(resourceId);
        return this;
    }

    public ImageRequestBuilder<ModelType> diskCacheStrategy(DiskCacheStrategy skipCache) {
        // Maps this library's strategy value to Glide's before passing it on.
        request.diskCacheStrategy(skipCache.toGlideStrategy());
        return this;
    }

    /**
     * The Glide request is cloned and the config shallow-copied, so options set on the copy stay
     * off the original, while context and Glide stay shared.
     */
    protected ImageRequestBuilder<ModelType> copy() {
        ImageRequestBuilder<ModelType> copy = new ImageRequestBuilder<>((DrawableTypeRequest<ModelType>) request.clone(), config.copy());
        return copy;
    }

    /**
     * 仅下载不加载图片
     */
    public void downloadOnly(SimpleImageCallback<File> imageCallback) {
        // Fetches the file without binding a view; the result reaches the callback through
        // FileCallbackTarget.
        request.downloadOnly(new FileCallbackTarget(imageCallback));
    }

    public void downloadOnly(ImageCallback<File> imageCallback) {
        request.downloadOnly(new FileCallbackTarget(imageCallback));
    }

    public void into(ImageView imageView) {
        into(imageView, null);
    }

    public void into(ImageView imageView, ImageCallback<Drawable> imageCallback) {
        // With no callback the view is loaded directly; otherwise DrawableCallbackTarget receives
        // both the view and the callback.
        if (imageCallback == null) {
            request.into(imageView);
        } else {
            request.into(new DrawableCallbackTarget(imageView, imageCallback));
        }
    }
}
