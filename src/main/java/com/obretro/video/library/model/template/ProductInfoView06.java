/*
 * Shows a brand card with a background picture, a round logo, and title, address and message texts
 * drawn vertically. The constructor inflates the layout and finds its views. bind stores the
 * passed values, sets the background drawable, wires the logo and the address text in viewMode 1,
 * and adds the layout to this frame. Both wired views open the same brand link through onClick,
 * and setClick(false) detaches the layout and asks the owning video frame to hide the product
 * view.
 */
package com.obretro.video.library.model.template;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obretro.video.library.util.ResourceHelper;
import com.obretro.video.library.util.UrlHelper;
import com.obretro.video.library.model.CircleImageView;
import com.obretro.video.library.model.VerticalTextView;
import com.obretro.video.library.view.VideoItemFrameLayout;

/**
 * 品牌信息
 *
 */
public class ProductInfoView06 extends FrameLayout implements View.OnClickListener {

    private boolean clicked = false;

    private Activity activity;

    private View contentView;

    private ImageView brandPicImage;

    private final ImageView bgImage;

    private CircleImageView logoImage;

    private VerticalTextView titleText;

    private VerticalTextView urlText;

    private VerticalTextView msgText;

    private VideoItemFrameLayout videoFrame;

    private String subtitle;

    private String title;

    private String msg;

    private String brandUrl;

    private String logoUrl;

    private String showType;

    private int applicationId;

    private String objectId;

    public RelativeLayout brandLayout;
    private Context context;

    public ProductInfoView06(Context context) {
        super(context);
        this.context = context;
        // The layout is inflated without a parent so that bind can add it to this frame and remove
        // it as one unit.
        contentView = inflate(context, ResourceHelper.getLayoutId(context, "vca_library_product_view06"), null);

        brandLayout = (RelativeLayout) contentView.findViewById(ResourceHelper.getId(context, "rl_brand"));

        // 背景图片
        bgImage = (ImageView) contentView.findViewById(ResourceHelper.getId(context, "iv_sltContent"));

        // 品牌图片
        brandPicImage = (ImageView) contentView.findViewById(ResourceHelper.getId(context, "iv_brand_pic_01"));

        // logo图片组件
        logoImage = (CircleImageView) contentView.findViewById(ResourceHelper.getId(context, "iv_brand_logo_02"));
        // 标题信息
        titleText = (VerticalTextView) contentView.findViewById(ResourceHelper.getId(context, "tv_brand_title_02"));
        // 品牌网址
        urlText = (VerticalTextView) contentView.findViewById(ResourceHelper.getId(context, "tv_brand_url_02"));
        // 品牌描述
        msgText = (VerticalTextView) contentView.findViewById(ResourceHelper.getId(context, "tv_brand_msg_02"));

    }

    public String getShow_type() {
        return showType;
    }

    public void setShow_type(String show_type) {
        this.showType = show_type;
    }

    public void bind(VideoItemFrameLayout videoFrame, String subtitle, Activity activity, Context context,
                     String title, String msg, int application_id, String object_id, int viewMode) {
        // contentView is reused, and adding a view that still has a parent throws, so it is
        // removed here before addView below.
        this.removeAllViews();
        this.videoFrame = videoFrame;
        this.subtitle = subtitle;
        this.activity = activity;
        this.title = title;
        this.msg = msg;
        this.applicationId = application_id;
        this.objectId = object_id;
        // The background drawable is looked up by name on every bind, and the same picture is set
        // each time.
        int slt_content = ResourceHelper.getDrawableId(context, "vca_library_slt_content");
        bgImage.setImageResource(slt_content);

        // Clicks are wired only in viewMode 1; in any other mode the card only displays.
        if (viewMode == 1) {
            logoImage.setOnClickListener(this);
            urlText.setOnClickListener(this);
        }
        addView(contentView);
    }

    public boolean isClicked() {
        return clicked;
    }

    /**
     * Passing false detaches the layout and calls the video frame; videoFrame is set only in bind,
     * so bind must run first.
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
        // The logo and the address text both open brandUrl, and only when it holds text other than
        // whitespace; taps on other views do nothing.
        int i = v.getId();
        if (i == ResourceHelper.getId(context, "iv_brand_logo_02")) {
            if (brandUrl != null && brandUrl.trim().length() > 0) {
                UrlHelper.openUrl(activity, brandUrl);
            }
        } else if (i == ResourceHelper.getId(context, "tv_brand_url_02")) {
            if (brandUrl != null && brandUrl.trim().length() > 0) {
                UrlHelper.openUrl(activity, brandUrl);
            }
        }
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
