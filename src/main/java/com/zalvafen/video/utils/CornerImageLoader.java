package com.zalvafen.video.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

/**
 * Draws the corner badges shown on posters from the content's corner number: 5 booking, 10
 * replay, 11 live, 16 VIP, 18 limited free. Other numbers hide the badge. Badges are drawn once
 * and kept.
 */
public class CornerImageLoader {
    private static CornerImageLoader instance;

    private final SparseArray<Bitmap> badges = new SparseArray<Bitmap>();

    public static synchronized CornerImageLoader getInstance() {
        if (instance == null) {
            instance = new CornerImageLoader();
        }
        return instance;
    }

    public void showCorner(int cornerNum, ImageView view) {
        if (view == null) {
            return;
        }
        Bitmap badge = getBadge(cornerNum, view.getContext());
        if (badge == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageBitmap(badge);
            view.setVisibility(View.VISIBLE);
        }
    }

    private synchronized Bitmap getBadge(int cornerNum, Context context) {
        Bitmap badge = badges.get(cornerNum);
        if (badge != null) {
            return badge;
        }
        String text;
        int color;
        switch (cornerNum) {
        case 5:
            text = "预约";
            color = Color.parseColor("#FF8A00");
            break;
        case 10:
            text = "回看";
            color = Color.parseColor("#2A9DF4");
            break;
        case 11:
            text = "直播";
            color = Color.parseColor("#F23D3D");
            break;
        case 16:
            text = "VIP";
            color = Color.parseColor("#D9A441");
            break;
        case 18:
            text = "免费";
            color = Color.parseColor("#2DB84C");
            break;
        default:
            return null;
        }
        float density = context == null ? 2f : context.getResources().getDisplayMetrics().density;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
        textPaint.setFakeBoldText(true);
        int padding = (int) (4 * density);
        int width = (int) textPaint.measureText(text) + padding * 2;
        int height = (int) (16 * density);
        badge = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(badge);
        Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
        back.setColor(color);
        canvas.drawRoundRect(new RectF(0, 0, width, height), 2 * density, 2 * density, back);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = (height - fm.bottom - fm.top) / 2f;
        canvas.drawText(text, padding, baseline, textPaint);
        badges.put(cornerNum, badge);
        return badge;
    }
}
