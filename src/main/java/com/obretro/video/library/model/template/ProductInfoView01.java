/*
 * Displays a product card with an icon, title, price, stock and QR code, inflated from a layout
 * that ResourceHelper looks up by name. The constructor finds the child views. bind replaces any
 * earlier content with the card and can make a tap close it. The setters fill single fields,
 * loading images with Glide.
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
import com.obretro.video.library.view.VideoItemFrameLayout;

/**
 * 商品信息展示View01
 */

public class ProductInfoView01 extends FrameLayout {
    private Context context;

    private VideoItemFrameLayout itemLayout;

    private String extra;
    private View rootView;
    private Activity activity;
    private String icon;
    private final ImageView iconView;
    private String title;
    private final TextView titleView;
    private String money;
    private final TextView moneyView;
    private String stock;
    private final TextView stockView;
    private String qrCode;
    private final ImageView qrCodeView;
    private int applicationId;
    private String objectId;
    private String description;
    private String name;
    private String showType;

    public String getShow_type() {
        return this.showType;
    }

    public void setShow_type(String show_type) {
        this.showType = show_type;
    }

    /**
     * Enabled and focusable so the card itself can take focus.
     */
    public ProductInfoView01(Context context) {
        super(context);

        setEnabled(true);
        setFocusable(true);

        this.context = context;

        // Layout and view ids are resolved by name at runtime rather than through R constants.
        rootView = inflate(context, ResourceHelper.getLayoutId(context, "vca_library_product_view01"), null);
        iconView = (ImageView) rootView.findViewById(ResourceHelper.getViewId(context, "iv_detail_pri"));
        titleView = (TextView) rootView.findViewById(ResourceHelper.getViewId(context, "tv_title_01"));
        moneyView = (TextView) rootView.findViewById(ResourceHelper.getViewId(context, "tv_money"));
        stockView = (TextView) rootView.findViewById(ResourceHelper.getViewId(context, "tv_stock"));
        qrCodeView = (ImageView) rootView.findViewById(ResourceHelper.getViewId(context, "iv_QRcode"));
    }

    /**
     * Removes all children first, so repeated binds do not stack the card. The close-on-tap
     * listener is attached only when is_limit is 1 and isLimit is true. Tapping while the card is
     * visible removes it and calls layout.hideProductView(). If a later bind skips the listener,
     * one set by an earlier bind stays on rootView.
     */
    public void bind(final VideoItemFrameLayout layout, final String extra, final Activity activity, final Context context, String name, String description, int is_limit, boolean isLimit) {
        this.removeAllViews();

        this.itemLayout = layout;
        this.extra = extra;
        this.name = name;
        this.activity = activity;
        this.description = description;
        if (is_limit == 1 && isLimit) {
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rootView.getVisibility() == VISIBLE) {
                        ProductInfoView01.this.removeView(rootView);
                        layout.hideProductView();
                    }
                }
            });
        }
        ProductInfoView01.this.addView(rootView);
    }

    public String getTitle() {
        return title;
    }

    /**
     * As with the other setters here, the value is always stored, but an empty string leaves the
     * view showing whatever it had before.
     */
    public void setTitle(String title) {
        this.title = title;
        if ("".equals(title)) {
            return;
        }
        this.titleView.setText(title);
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
        if ("".equals(money)) {
            return;
        }
        this.moneyView.setText(money);
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
        if ("".equals(stock)) {
            return;
        }
        this.stockView.setText(stock);
    }

    public String getQrCode() {
        return qrCode;
    }

    /**
     * The QR code and the icon are image sources that Glide loads into their views; an empty value
     * skips the load and keeps the previous image.
     */
    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
        if ("".equals(qrCode)) {
            return;
        }
        Glide.with(context).load(qrCode).into(qrCodeView);
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
        if ("".equals(icon)) {
            return;
        }
        Glide.with(context).load(icon).into(iconView);
    }

    public void setApplication_id(int applicationId) {
        this.applicationId = applicationId;
    }

    public void setObject_id(String objectId) {
        this.objectId = objectId;
    }

    public int getApplication_id() {
        return this.applicationId;
    }

    public String getObject_id() {
        return this.objectId;
    }
}
