/*
 * Shows a product panel with a header (avatar, name, fan count, info line) and four picture tiles
 * with captions, each of which can open its own link. The constructor inflates one layout and
 * looks up every child view by resource name once. bind attaches that layout to this frame and
 * wires click handling, while the setters push values into the views at once and the URL setters
 * only store links for later clicks. A tile tap goes through onClick to openUrl, and either
 * setClick(false) or a tap on the panel background detaches the layout and tells the owning video
 * frame to hide the product view.
 */
package com.obretro.video.library.model.template;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obretro.video.library.util.ResourceHelper;
import com.obretro.video.library.util.UrlHelper;
import com.obretro.video.library.view.VideoItemFrameLayout;

/**
 * 4个图片链接view
 *
 */
public class ProductInfoView03 extends FrameLayout implements View.OnClickListener {
    /**
     * Used for the runtime resource lookups in onClick and for the Glide loads in the picture and
     * avatar setters.
     */
    private Context context;
    private boolean clicked = false;
    private Activity activity;
    private View contentView;
    /**
     * The owner that is told to hide the product view when the panel closes; it stays null until
     * bind runs.
     */
    private VideoItemFrameLayout videoFrame;
    private String title;
    private String head;
    private String name;
    private String fans;
    private ImageView headImage;
    private TextView nameText;
    private TextView fansText;
    private LinearLayout weiboLayout;
    private TextView weiboInfoText;
    private String weiboInfo;

    private final TextView text01View;
    private final TextView text02View;
    private final TextView text03View;
    private final TextView text04View;
    private final ImageView picture01View;
    private final ImageView picture02View;
    private final ImageView picture03View;
    private final ImageView picture04View;

    /**
     * Link targets for the four tiles; the setters only store them, and they are read when a tile
     * is clicked.
     */
    private String url01;
    private String url02;
    private String url03;
    private String url04;

    /**
     * The last image address passed to each picture setter, which the matching getter returns.
     */
    private String picture01Text;
    private String text01Value;
    private String picture02Text;
    private String text02Value;
    private String picture03Text;
    private String text03Value;
    private String picture04Text;
    private String text04Value;
    private String tag;
    private String source;
    private String showType;
    private int applicationId;
    private String objectId;

    public ProductInfoView03(Context context) {
        super(context);
        this.context = context;
        // The layout is inflated without a parent so that bind can add it to this frame and later
        // remove it as one unit.
        contentView = inflate(context, ResourceHelper.getLayoutId(context, "vca_library_product_view03"), null);

        // The id names are built by concatenation, so "head" + 1 resolves the view named head1;
        // weibo1 and weibo_info1 below are built the same way.
        headImage = (ImageView) contentView.findViewById(ResourceHelper.getId(context, "head" + 1));
        nameText = (TextView) contentView.findViewById(ResourceHelper.getId(context, "name" + 1));
        fansText = (TextView) contentView.findViewById(ResourceHelper.getId(context, "fans" + 1));

        weiboLayout = (LinearLayout) contentView.findViewById(ResourceHelper.getId(context, "weibo" + 1));
        weiboInfoText = (TextView) contentView.findViewById(ResourceHelper.getId(context, "weibo_info" + 1));

        // These names, iv_pic_01 to iv_pic_04, must match the ones compared in onClick, or a
        // tile's tap falls through every branch and does nothing.
        picture01View = (ImageView) contentView.findViewById(ResourceHelper.getId(context, "iv_pic_" + "01"));
        picture02View = (ImageView) contentView.findViewById(ResourceHelper.getId(context, "iv_pic_" + "02"));
        picture03View = (ImageView) contentView.findViewById(ResourceHelper.getId(context, "iv_pic_" + "03"));
        picture04View = (ImageView) contentView.findViewById(ResourceHelper.getId(context, "iv_pic_" + "04"));

        text01View = (TextView) contentView.findViewById(ResourceHelper.getId(context, "tv_text_" + "01"));
        text02View = (TextView) contentView.findViewById(ResourceHelper.getId(context, "tv_text_" + "02"));
        text03View = (TextView) contentView.findViewById(ResourceHelper.getId(context, "tv_text_" + "03"));
        text04View = (TextView) contentView.findViewById(ResourceHelper.getId(context, "tv_text_" + "04"));

    }

    public String getShow_type() {
        return showType;
    }

    public void setShow_type(String show_type) {
        this.showType = show_type;
    }

    /**
     * Runs for each display. Only viewMode 1 makes the tiles clickable, and isInflate also lets a
     * tap on the layout background close the panel.
     */
    public void bind(VideoItemFrameLayout videoFrame, String title, Activity activity, final Context context, String brandName, String source, int viewMode, boolean isInflate) {
        // contentView is reused, and adding a view that still has a parent throws
        // IllegalStateException, so without this clear a second bind would fail at addView.
        this.removeAllViews();
        this.videoFrame = videoFrame;
        this.title = title;
        this.tag = brandName;
        this.activity = activity;
        this.source = source;
        if (viewMode == 1) {
            picture01View.setOnClickListener(this);
            picture02View.setOnClickListener(this);
            picture03View.setOnClickListener(this);
            picture04View.setOnClickListener(this);
            if (isInflate) {
                // This acts only while the layout is visible: it detaches the layout and asks the
                // video frame to hide the product view, the same path as setClick(false).
                contentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (contentView.getVisibility() == View.VISIBLE) {
                            removeView(contentView);
                            videoFrame.hideProductView();
                        }
                    }
                });
            }
        }
        addView(contentView);
    }

    public boolean isClicked() {
        return clicked;
    }

    /**
     * Setting true only records the flag. Setting false also detaches the layout and calls the
     * video frame, so bind must have run first to set videoFrame.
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
        // Ids are resolved by name on every click and compared in turn; a view whose id is not one
        // of the four tiles is ignored.
        int i = v.getId();
        if (i == ResourceHelper.getId(context, "iv_pic_01")) {
            openUrl(picture01View, text01View, getText01(), getPicture01(), getUrl01());
        } else if (i == ResourceHelper.getId(context, "iv_pic_02")) {
            openUrl(picture02View, text02View, getText02(), getPicture02(), getUrl02());
        } else if (i == ResourceHelper.getId(context, "iv_pic_03")) {
            openUrl(picture03View, text03View, getText03(), getPicture03(), getUrl03());
        } else if (i == ResourceHelper.getId(context, "iv_pic_04")) {
            openUrl(picture04View, text04View, getText04(), getPicture04(), getUrl04());
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a tile without a link ignores the
     * tap. Otherwise the link opens through UrlHelper, and the tapped image is made focusable and
     * takes focus.
     */
    private void openUrl(ImageView picView, TextView textView, String text, String pic, String url) {
        if (!TextUtils.isEmpty(url)) {
            UrlHelper.openUrl(activity, url);
            picView.setFocusable(true);
            picView.requestFocus();
        }
    }

    public String getHead() {
        return head;
    }

    /**
     * Glide loads the avatar into headImage without blocking; the address is stored first, so
     * getHead reflects the latest call even before the image arrives.
     */
    public void setHead(String head) {
        this.head = head;
        Glide.with(context).load(head).into(headImage);
    }

    public String getName() {
        return name;
    }

    /**
     * The views already exist after the constructor, so the text setters write through at once and
     * work before or after bind.
     */
    public void setName(String name) {
        this.name = name;
        nameText.setText(name);
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
        fansText.setText(fans);
    }


    public String getWeiboInfo() {
        return weiboInfo;
    }

    public void setWeiboInfo(String weiboInfo) {
        this.weiboInfo = weiboInfo;
        weiboInfoText.setText(weiboInfo);
    }

    /**
     * Each of the four tiles follows the same pattern: the picture setter starts a Glide load, the
     * text setter sets the caption, and the URL setter only stores the link that onClick reads.
     */
    public void setPicture01(String picture) {
        this.picture01Text = picture;
        Glide.with(context).load(picture).into(picture01View);
    }

    public void setText01(String text) {
        this.text01Value = text;
        text01View.setText(text);
    }

    /**
     * Storing a link does not enable the tile by itself; the tile gets its click listener only
     * when bind ran with viewMode 1.
     */
    public void setUrl01(String url) {
        this.url01 = url;
    }

    public void setPicture02(String picture) {
        this.picture02Text = picture;
        Glide.with(context).load(picture).into(picture02View);
    }

    public void setText02(String text) {
        this.text02Value = text;
        text02View.setText(text);
    }

    public void setUrl02(String url) {
        this.url02 = url;
    }

    public void setPicture03(String picture) {
        this.picture03Text = picture;
        Glide.with(context).load(picture).into(picture03View);
    }

    public void setText03(String text) {
        this.text03Value = text;
        text03View.setText(text);
    }

    public void setUrl03(String url) {
        this.url03 = url;
    }

    public void setPicture04(String picture) {
        this.picture04Text = picture;
        Glide.with(context).load(picture).into(picture04View);
    }

    public void setText04(String text) {
        this.text04Value = text;
        text04View.setText(text);
    }

    public void setUrl04(String url) {
        this.url04 = url;
    }

    public String getUrl01() {
        return url01;
    }

    public String getUrl02() {
        return url02;
    }

    public String getUrl03() {
        return url03;
    }

    public String getUrl04() {
        return url04;
    }

    public String getPicture01() {
        return picture01Text;
    }

    public String getText01() {
        return text01Value;
    }

    public String getPicture02() {
        return picture02Text;
    }

    public String getText02() {
        return text02Value;
    }

    public String getPicture03() {
        return picture03Text;
    }

    public String getText03() {
        return text03Value;
    }

    public String getPicture04() {
        return picture04Text;
    }

    public String getText04() {
        return text04Value;
    }

    /**
     * These identifiers are only stored and returned; nothing else in this class reads them.
     */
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
