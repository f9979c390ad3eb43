/*
 * Shows one image between left and right arrows that flip it between two image addresses, along
 * with title and message texts. The constructor inflates the layout and finds the arrows, the
 * image and the texts. bind stores the link and identifiers, sets the arrow drawables, makes the
 * frame visible, always wires both arrows and, in viewMode 1, wires the image to open the link.
 * Each arrow tap calls toggleImage, which loads the current address with Glide and flips a flag so
 * that the next tap loads the other address.
 */
package com.obretro.video.library.model.template;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obretro.video.library.util.ResourceHelper;
import com.obretro.video.library.util.UrlHelper;
import com.obretro.video.library.view.VideoItemFrameLayout;

/**
 * 两张图片切换显示
 *
 */
public class ProductInfoView05 extends FrameLayout implements View.OnClickListener {

    private boolean clicked = false;

    private Activity activity;

    private View contentView;

    private ImageView logoImage;

    private TextView titleText;

    private TextView msgText;

    private final ImageView leftArrow;

    private final ImageView rightArrow;

    private VideoItemFrameLayout videoFrame;

    private String subtitle;

    private String description;

    private String url;

    private String logoUrl;

    /**
     * When false, the next toggle loads imageUrl; when true, it loads altImageUrl. The flag flips
     * only after a load has been started.
     */
    private boolean showingAlt;

    private String imageUrl;

    private String altImageUrl;

    private String showType;

    private int applicationId;

    private String objectId;
    Context context;

    public ProductInfoView05(Context context) {
        super(context);
        this.context = context;
        contentView = inflate(context, ResourceHelper.getLayoutId(context, "vca_library_product_view05"), null);

        leftArrow = (ImageView) contentView.findViewById(ResourceHelper.getId(context, "iv_zuo_jiantou"));
        rightArrow = (ImageView) contentView.findViewById(ResourceHelper.getId(context, "iv_you_jiantou"));

        logoImage = (ImageView) contentView.findViewById(ResourceHelper.getId(context, "iv_logo_01"));
        titleText = (TextView) contentView.findViewById(ResourceHelper.getId(context, "tv_title_02"));
        msgText = (TextView) contentView.findViewById(ResourceHelper.getId(context, "tv_msg_02"));

    }

    public String getShow_type() {
        return showType;
    }

    public void setShow_type(String show_type) {
        this.showType = show_type;
    }

    public void bind(VideoItemFrameLayout videoFrame, String subtitle, Activity activity, Context context,
                     String description, String url, int application_id, String object_id, int viewMode) {
        // contentView is reused, and adding a view that still has a parent throws, so it is
        // cleared before addView below.
        this.removeAllViews();
        this.videoFrame = videoFrame;
        this.subtitle = subtitle;
        this.activity = activity;
        this.description = description;
        this.url = url;
        // The same url is kept both as the stored link and as the address that a tap on the image
        // opens.
        this.logoUrl = url;
        this.applicationId = application_id;
        this.objectId = object_id;
        int zuojiantou = ResourceHelper.getDrawableId(context, "vca_library_zuo_jiantou");
        int youjiantou = ResourceHelper.getDrawableId(context, "vca_library_you_jiantou");
        leftArrow.setImageResource(zuojiantou);
        rightArrow.setImageResource(youjiantou);
        this.setVisibility(View.VISIBLE);
        // The arrows are clickable in every view mode; only the image tap depends on viewMode.
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        if (viewMode == 1) {
            logoImage.setOnClickListener(this);
        }
        addView(contentView);
    }

    public boolean isClicked() {
        return clicked;
    }

    /**
     * Passing false detaches the layout and asks the video frame to hide; videoFrame is set only
     * in bind.
     */
    public void setClick(boolean isClick) {
        clicked = isClick;
        if (false == clicked) {
            removeView(contentView);
            videoFrame.hideProductView();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == ResourceHelper.getId(context, "iv_zuo_jiantou")) {
            toggleImage();
        } else if (i == ResourceHelper.getId(context, "iv_you_jiantou")) {
            toggleImage();
        } else if (i == ResourceHelper.getId(context, "iv_logo_01")) {
            // The length is checked after trimming, so a link that is blank or only whitespace is
            // ignored.
            if (logoUrl != null && logoUrl.trim().length() > 0) {
                UrlHelper.openUrl(activity, logoUrl);
            }
        }
    }

    /**
     * Both arrows call this, so the direction does not matter and each call alternates. Starting
     * from false, the first tap loads imageUrl and sets the flag to true; the second loads
     * altImageUrl and sets it back to false. An address equal to "" returns before the flip, so
     * the next tap tries the same address again.
     */
    public void toggleImage() {
        if (false == showingAlt) {
            if ("".equals(imageUrl)) {
                return;
            }
            Glide.with(context).load(imageUrl).into(logoImage);// 把图片url转成图片资源赋值给ImageView的方法
        } else {
            if ("".equals(altImageUrl)) {
                return;
            }
            Glide.with(context).load(altImageUrl).into(logoImage);
        }
        showingAlt = !showingAlt;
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
}
