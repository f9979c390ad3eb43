/*
 * Displays a brand panel with a logo, name, fan count, title and details line, decorated by arrow
 * images, two of which slide left over and over. The constructor inflates the layout, and
 * initViews looks up the child views and starts both arrow animations right away. bind later sets
 * the arrow images, makes the frame visible, wires taps in viewMode 1 and adds the layout. A tap
 * on the fan count opens the brand link and a tap on the details text opens the details link,
 * through UrlHelper; setClick(false) detaches the layout and hides the product view on the owning
 * video frame.
 */
package com.obretro.video.library.model.template;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretro.video.library.util.DimensionHelper;
import com.obretro.video.library.util.ResourceHelper;
import com.obretro.video.library.util.UrlHelper;
import com.obretro.video.library.model.CircleImageView;
import com.obretro.video.library.view.VideoItemFrameLayout;

public class ProductInfoView04 extends FrameLayout implements View.OnClickListener {

    private Context context;

    /**
     * Multiplies the arrow travel distance. It is 1 when the animators are built, which gives a 16
     * dp shift.
     */
    private float scale = 1;

    private boolean clicked = false;

    private Activity activity;

    private View contentView;
    // 品牌layout
    public LinearLayout brandLayout;

    private ImageView arrowView01;

    private ImageView arrowView02;

    private CircleImageView logoImage;

    private TextView brandNameText;

    private TextView fansText;

    private TextView titleText;

    private ImageView arrowView03;

    private ImageView arrowView04;

    private ImageView msgImage;

    private TextView msgText;

    private VideoItemFrameLayout videoFrame;

    private String title;

    private String brandUrl;

    private String msgUrl;

    private String category;

    private String source;

    private String showType;

    private int applicationId;

    private String objectId;

    public ProductInfoView04(Context context) {
        super(context);
        this.context = context;
        // The layout is inflated without a parent so that bind can attach and detach it as one
        // unit.
        contentView = inflate(context, ResourceHelper.getLayoutId(context, "vca_library_product_view04"), null);

        initViews();
    }

    public String getShow_type() {
        return showType;
    }

    public void setShow_type(String show_type) {
        this.showType = show_type;
    }

    private void initViews() {
        // 品牌layout
        brandLayout = (LinearLayout) contentView.findViewById(ResourceHelper.getId(context, "ll_brand_01"));

        logoImage = (CircleImageView) contentView.findViewById(ResourceHelper.getId(context, "iv_logo"));
        brandNameText = (TextView) contentView.findViewById(ResourceHelper.getId(context, "tv_name"));
        fansText = (TextView) contentView.findViewById(ResourceHelper.getId(context, "tv_num_fans"));

        arrowView01 = (ImageView) contentView.findViewById(ResourceHelper.getId(context, "iv_jiantou01"));
        arrowView02 = (ImageView) contentView.findViewById(ResourceHelper.getId(context, "iv_jiantou02"));
        // Moves the second arrow along x from 0 to -16 dp times scale. With scale 1 it slides 16
        // dp left over 2000 ms, slowing near the end. With the default restart mode, the 10000
        // repeats make it snap back and slide again, roughly 20000 seconds in total.
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView02, "translationX", new float[]{0,
                DimensionHelper.dpToPx(context, -16 * scale)});
        animator.setDuration(2000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setRepeatCount(10000);
        animator.start();
        // 标题
        titleText = (TextView) contentView.findViewById(ResourceHelper.getId(context, "tv_title"));
        arrowView03 = (ImageView) contentView.findViewById(ResourceHelper.getId(context, "iv_jiantou03"));
        arrowView04 = (ImageView) contentView.findViewById(ResourceHelper.getId(context, "iv_jiantou04"));
        // The fourth arrow gets the same motion; the first and third arrows do not move.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(arrowView04, "translationX", new float[]{0,
                DimensionHelper.dpToPx(context, -16 * scale)});
        animator2.setDuration(2000);
        animator2.setInterpolator(new DecelerateInterpolator());
        animator2.setRepeatCount(10000);
        animator2.start();
        // 了解详情图片
        msgImage = (ImageView) contentView.findViewById(ResourceHelper.getId(context, "iv_msg_image"));
        // 了解详情内容
        msgText = (TextView) contentView.findViewById(ResourceHelper.getId(context, "tv_msg"));

    }

    /**
     * Runs for each display; only viewMode 1 makes the fan count and the details text clickable.
     */
    public void bind(VideoItemFrameLayout videoFrame, String title, Activity activity, Context context,
                     String category, String source, int application_id, String object_id, int viewMode) {
        // contentView is reused across binds, and adding a view that still has a parent throws, so
        // it is removed here before addView below.
        this.removeAllViews();
        this.videoFrame = videoFrame;
        this.title = title;
        this.activity = activity;
        this.category = category;
        this.source = source;
        this.applicationId = application_id;
        this.objectId = object_id;
        this.setVisibility(View.VISIBLE);
        // The same left-arrow drawable is resolved by name and set on all four arrows.
        int jiantou = ResourceHelper.getDrawableId(context, "vca_library_zuo_jiantou");
        arrowView01.setImageResource(jiantou);
        arrowView02.setImageResource(jiantou);
        arrowView03.setImageResource(jiantou);
        arrowView04.setImageResource(jiantou);
        if (viewMode == 1) {
            fansText.setOnClickListener(this);
            msgText.setOnClickListener(this);
        }
        addView(contentView);
    }

    public boolean isClicked() {
        return clicked;
    }

    /**
     * Passing false detaches the layout and asks the video frame to hide the product view.
     * videoFrame is set only in bind, so that call needs bind to have run.
     */
    public void setClick(boolean isClick) {
        clicked = isClick;
        if (false == clicked) {
            removeView(contentView);
            videoFrame.hideProductView();
        }
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    /**
     * Returning true consumes every touch that reaches this frame, so touches that no child takes
     * are not passed on to the parent or to views behind this panel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setApplication_id(int application_id) {
        this.applicationId = application_id;
    }

    public void setObject_id(String object_id) {
        this.objectId = object_id;
    }

    public int getApplication_id() {
        return applicationId;
    }

    public String getObject_id() {
        return objectId;
    }

    @Override
    public void onClick(View v) {
        // Each link opens only when it is neither null nor the empty string; taps on other ids are
        // ignored.
        int i = v.getId();
        if (i == ResourceHelper.getId(context, "tv_msg")) {
            if (msgUrl != null && !msgUrl.equals("")) {
                UrlHelper.openUrl(activity, msgUrl);
            }
        } else if (i == ResourceHelper.getId(context, "tv_num_fans")) {
            if (getBrandUrl() != null && !getBrandUrl().equals("")) {
                UrlHelper.openUrl(activity, getBrandUrl());
            }
        }

    }
}
