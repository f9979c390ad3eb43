/*
 * Displays a second product card with an icon, feature images with captions, a title, car details
 * and a QR code, inflated by name through ResourceHelper. bind clears the frame, sets three
 * coloured images from named drawables, spins each once and adds the card. setClick(false) closes
 * the card by removing it and telling the owning VideoItemFrameLayout to hide the product view, so
 * it relies on bind having stored that layout. The other setters keep the value and push it into
 * the matching view, with images loaded through Glide.
 */
package com.obretro.video.library.model.template;

import android.content.Context;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obretro.video.library.util.ResourceHelper;
import com.obretro.video.library.view.VideoItemFrameLayout;

/**
 * 商品信息展示View02
 */

public class ProductInfoView02 extends FrameLayout {

    private Context context;
    private View rootView;
    private String showType;

    private VideoItemFrameLayout itemLayout;

    private String sourceUrl;
    private String extra1;
    private String extra2;
    
    private final ImageView greenView;
    private final ImageView redView;
    private final ImageView blueView;

    private final RelativeLayout titleLayout;

    /**
     * Click state set through setClick; setting it to false also closes the card.
     */
    private boolean clicked = false;
    
    private String icon;
    private final ImageView iconView;
    private String like;
    private final ImageView likeView;
    private String performance;
    private final ImageView performanceView;
    private String explain;
    private final ImageView explainView;
    private String carType;
    private final TextView tvCarType;
    private String carMsg;
    private final TextView tvCarMsg;
    private String tvLikeMsg;
    private final TextView tvLike;
    private String tvPerformanceMsg;
    private final TextView tvPerformance;
    private String tvExplainMsg;
    private final TextView tvExplain;
    private String qrCode;
    private final ImageView qrCodeView;
    private String title;
    private final TextView tvTitle;
    private String msg;
    private final TextView tvMsg;

    public String getShow_type() {
        return showType;
    }

    public void setShow_type(String show_type) {
        this.showType = show_type;
    }

    public ProductInfoView02(Context context) {
        super(context);
        this.context = context;

        // Inflated without a parent; bind attaches it.
        rootView = inflate(context, ResourceHelper.getLayoutId(context, "vca_library_product_view02"), null);

        greenView = (ImageView) rootView.findViewById(ResourceHelper.getViewId(context, "iv_green"));
        redView = (ImageView) rootView.findViewById(ResourceHelper.getViewId(context, "iv_red"));
        blueView = (ImageView) rootView.findViewById(ResourceHelper.getViewId(context, "iv_blue"));

        iconView = (ImageView) rootView.findViewById(ResourceHelper.getViewId(context, "iv_pro02_icon"));
        likeView = (ImageView) rootView.findViewById(ResourceHelper.getViewId(context, "iv_like"));
        performanceView = (ImageView) rootView.findViewById(ResourceHelper.getViewId(context, "iv_performance"));
        explainView = (ImageView) rootView.findViewById(ResourceHelper.getViewId(context, "iv_explain"));
        tvLike = (TextView) rootView.findViewById(ResourceHelper.getViewId(context, "tv_like"));
        tvPerformance = (TextView) rootView.findViewById(ResourceHelper.getViewId(context, "tv_performance"));
        tvExplain = (TextView) rootView.findViewById(ResourceHelper.getViewId(context, "tv_explain"));
        tvCarType = (TextView) rootView.findViewById(ResourceHelper.getViewId(context, "tv_car_type"));
        tvCarMsg = (TextView) rootView.findViewById(ResourceHelper.getViewId(context, "tv_car_msg"));
        qrCodeView = (ImageView) rootView.findViewById(ResourceHelper.getViewId(context, "iv_car_QRcode"));
        tvTitle = (TextView) rootView.findViewById(ResourceHelper.getViewId(context, "tv_titl"));
        tvMsg = (TextView) rootView.findViewById(ResourceHelper.getViewId(context, "tv_msg_01"));
        titleLayout = (RelativeLayout) rootView.findViewById(ResourceHelper.getViewId(context, "rl_titl"));
    }

    /**
     * Removes all children first, so rebinding does not add the card twice. source_url, extra1 and
     * extra2 are only stored here.
     */
    public void bind(final VideoItemFrameLayout layout, final String source_url, final Context context, String extra1, String extra2) {
        this.removeAllViews();

        this.itemLayout = layout;
        this.sourceUrl = source_url;
        this.extra1 = extra1;
        this.extra2 = extra2;

        // The drawables are looked up by resource name at runtime.
        int greenId = ResourceHelper.getDrawableId(context, "vca_library_green");
        int redId = ResourceHelper.getDrawableId(context, "vca_library_red");
        int blueId = ResourceHelper.getDrawableId(context, "vca_library_blue");

        greenView.setImageResource(greenId);
        redView.setImageResource(redId);
        blueView.setImageResource(blueId);

        // Turns a view from 0 to 359 degrees about its own centre, with both pivots at 0.5
        // relative to itself.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0f, 359f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f // 以自身中心为参照
        );
        // A 500 ms spin; fillAfter keeps the final angle instead of snapping back.
        rotateAnimation.setDuration(500L);
        rotateAnimation.setFillAfter(true);      // 动画执行完后保持最终状态
        // The same RotateAnimation instance starts on all three images, so they share one timing.
        greenView.startAnimation(rotateAnimation);
        redView.startAnimation(rotateAnimation);
        blueView.startAnimation(rotateAnimation);

        ProductInfoView02.this.addView(rootView);
    }

    public boolean isClicked() {
        return clicked;
    }

    /**
     * Passing false removes the card and calls itemLayout.hideProductView(); passing true only
     * records the flag. Call this after bind, which sets itemLayout.
     */
    public void setClick(boolean clicked) {
        this.clicked = clicked;
        if (!this.clicked) {
            this.removeView(this.rootView);
            itemLayout.hideProductView();
        }
    }

    public String getIcon() {
        return icon;
    }

    /**
     * For an empty string the value is stored, and the view keeps its earlier image.
     */
    public void setIcon(String icon) {
        this.icon = icon;
        if ("".equals(icon)) {
            return;
        }
        Glide.with(context).load(icon).into(iconView);
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
        if ("".equals(like)) {
            return;
        }
        Glide.with(context).load(like).into(likeView);
    }

    public String getPerformance() {
        return performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
        Glide.with(context).load(performance).into(performanceView);
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
        if ("".equals(explain)) {
            return;
        }
        Glide.with(context).load(explain).into(explainView);
    }

    public String getCar_type() {
        return carType;
    }

    /**
     * Besides setting the text, this requests focus for the car type text view and marks it
     * focusable.
     */
    public void setCar_type(String car_type) {
        this.carType = car_type;
        if ("".equals(car_type)) {
            return;
        }
        this.tvCarType.setText(car_type);
        this.tvCarType.requestFocus();
        this.tvCarType.setFocusable(true);
    }

    public String getCar_msg() {
        return carMsg;
    }

    public void setCar_msg(String car_msg) {
        this.carMsg = car_msg;
        if ("".equals(car_msg)) {
            return;
        }
        this.tvCarMsg.setText(car_msg);
    }

    public String getQr_code() {
        return qrCode;
    }

    /**
     * The QR code source goes to Glide; an empty value keeps the previous image.
     */
    public void setQr_code(String qr_code) {
        this.qrCode = qr_code;
        if ("".equals(qr_code)) {
            return;
        }
        Glide.with(context).load(qr_code).into(qrCodeView);
    }

    public String getTitle() {
        return title;
    }

    /**
     * For an empty title, the previous text stays in the view.
     */
    public void setTitle(String title) {
        this.title = title;
        if ("".equals(title)) {
            return;
        }
        this.tvTitle.setText(title);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
        if ("".equals(msg)) {
            return;
        }
        this.tvMsg.setText(msg);
    }

    public String getTv_like_msg() {
        return tvLikeMsg;
    }

    /**
     * The like, performance and explain captions follow the same rule: they are stored, and an
     * empty string leaves the earlier text in place.
     */
    public void setTv_like_msg(String tv_like_msg) {
        this.tvLikeMsg = tv_like_msg;
        if ("".equals(tv_like_msg)) {
            return;
        }
        this.tvLike.setText(tv_like_msg);
    }

    public String getTv_performance_msg() {
        return tvPerformanceMsg;
    }

    public void setTv_performance_msg(String tv_performance_msg) {
        this.tvPerformanceMsg = tv_performance_msg;
        if ("".equals(tv_performance_msg)) {
            return;
        }
        this.tvPerformance.setText(tv_performance_msg);
    }

    public String getTv_explain_msg() {
        return tvExplainMsg;
    }

    public void setTv_explain_msg(String tv_explain_msg) {
        this.tvExplainMsg = tv_explain_msg;
        if ("".equals(tv_explain_msg)) {
            return;
        }
        this.tvExplain.setText(tv_explain_msg);
    }

}
