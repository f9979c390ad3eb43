/*
 * Binds a list of favorite beans into rows of a shared layout showing cover, title, time text and
 * a brief line, with live items and other items filled in differently. An edit mode (value 1)
 * shows a checkbox on each row. Ticking the box or tapping the row flips that bean's selected flag
 * and, when a Handler was supplied, sends it an empty message so the owner can react. setFavorites
 * and setEditMode both reset every bean's selection before redrawing, so swapping the list or
 * switching mode starts with nothing selected.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.FavoriteEntity.FavoriteInfo;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class CollectionAdapter extends BaseListAdapter {

    /**
     * Message code sent to the owner's handler after a selection change; the message carries no
     * arguments.
     */
    private static final int MSG_SELECTION_CHANGED = 0x102;
    /**
     * Held by reference, not copied; the adapter writes selection flags straight into these beans.
     */
    private List<FavoriteInfo.FavoriteBean> favorites;
    /**
     * Only 1 means edit mode with checkboxes; any other value is normal mode.
     */
    private int editMode = 0;
    private Context context;
    /**
     * Null when built with the two-argument constructor, in which case selection changes are not
     * reported.
     */
    private Handler handler;

    public static final String TAG = "ab";

    public CollectionAdapter(Context context, List<FavoriteInfo.FavoriteBean> favorites) {
        this.context = context;
        this.favorites = favorites;
    }

    public CollectionAdapter(Context context, List<FavoriteInfo.FavoriteBean> favorites, Handler handler) {
        this.context = context;
        this.favorites = favorites;
        this.handler = handler;
    }

    public CollectionAdapter(Context context) {
        // Leaves the list null; getCount, getItem and clearSelection handle that, but getView
        // does not.
        this(context, null);
    }

    public boolean isEditMode() {
        return editMode == 1;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Treats a null list the same as an empty one.
     */
    public boolean isFavoritesEmpty() {
        return null == favorites || favorites.size() == 0;
    }

    public List<FavoriteInfo.FavoriteBean> getFavorites() {
        return favorites;
    }

    /**
     * The new list's beans lose any selected flags they arrived with, because clearSelection runs
     * on them before the redraw.
     */
    public void setFavorites(List<FavoriteInfo.FavoriteBean> favorites) {
        this.favorites = favorites;
        clearSelection();
        notifyDataSetChanged();

    }

    /**
     * Any value other than 1 turns edit mode off; clearing here means entering or leaving edit
     * mode drops earlier choices.
     */
    public void setEditMode(int editMode) {
        this.editMode = editMode;
        clearSelection();
        notifyDataSetChanged();
    }

    /**
     * Only resets flags and does not redraw; setFavorites and setEditMode call
     * notifyDataSetChanged right after it.
     */
    public void clearSelection() {
        if (null != favorites && favorites.size() != 0) {
            for (int i = 0; i < favorites.size(); i++) {
                favorites.get(i).setSelected(false);
            }
        }
    }

    @Override
    public int getCount() {
        if (null == favorites) {
            return 0;
        } else {
            return favorites.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (null == favorites) {
            return null;
        } else {
            // Out-of-range positions give null instead of throwing; for a 3-item list both -1 and
            // 3 return null.
            if (0 > position || favorites.size() - 1 < position) {
                return null;
            } else {
                return favorites.get(position);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CollectionViewHolder holder;
        // Child views are looked up once per inflated row and cached in a holder kept as the
        // view's tag; recycled rows reuse it.
        if (convertView == null) {
            holder = new CollectionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_watch_item_new, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.coverImage = (MyImageView) convertView.findViewById(R.id.myImageView);
            holder.cornerImage = (MyImageView) convertView.findViewById(R.id.fragment_kv_iv_corner);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_watched_time);
            holder.briefText = (TextView) convertView.findViewById(R.id.tv_watch_brief);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (CollectionViewHolder) convertView.getTag();

        }

        // Hidden first because a recycled row may have shown it; only the non-live branch with a
        // parent id and a category name turns it back on.
        holder.arrowImage.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
        // Cover width is 7/24 of the screen width and height 112/200 of that; for 1080 that gives
        // 315 and 176 after integer division.
        layoutParams.width = StateViewManager.getInstance().getScreenWidth() * 7 / 24;
        layoutParams.height = layoutParams.width * 112 / 200;
        holder.coverImage.setLayoutParams(layoutParams);

        final FavoriteInfo.FavoriteBean bean = favorites.get(position);
        if (bean.isLiveType()) {
            holder.timeText.setVisibility(View.VISIBLE);
            // Uses the M8 image when it is non-empty, otherwise the M7 image.
            holder.coverImage.setImage(TextUtils.isEmpty(bean.getHimgM8()) ? bean.getHimgM7() : bean.getHimgM8());
            holder.titleText.setText(bean.getTitle());
            holder.briefText.setPadding(0, 0, 0, 0);

            // Live rows show the raw category id as their brief text.
            if (null != bean.getCategoryId()) {
                holder.briefText.setText(bean.getCategoryId());
            }
            // Duration is written only when both start and end times are present.
            if (!TextUtils.isEmpty(bean.getStartTime())
                    && !TextUtils.isEmpty(bean.getEndTime())) {
                holder.timeText.setText(TimeUtils.getDuration(
                        bean.getStartTime(), bean.getEndTime(), true));
            }
            holder.cornerImage.setVisibility(View.GONE);
        } else {
            holder.timeText.setVisibility(View.GONE);
            // 大图
            holder.coverImage.setImage(TextUtils.isEmpty(bean.getHimgM8()) ? bean.getHimgM7() : bean.getHimgM8());
            holder.titleText.setText(bean.getTitle());
            // Non-live rows get a top padding from padding_ten_dp; the live branch resets it to 0
            // so a recycled row does not carry it over.
            holder.briefText.setPadding(0, (int) this.context.getResources().getDimension(R.dimen.padding_ten_dp), 0, 0);

            StringBuffer buffer = new StringBuffer();
            // With a parent id the brief depends on the category id, which must then be non-null
            // because equals is called on it; without one only the description is used.
            if (!TextUtils.isEmpty(bean.getParentId())) {
                // Category "3" with a cast puts the starring line in the brief and reuses the time
                // text for a type line of subcategory/category.
                if (bean.getCategoryId().equals("3") && !TextUtils.isEmpty(bean.getCast())) {
                    buffer.append(context.getString(R.string.details_starring));
                    buffer.append(bean.getCast());
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeText.setText(context.getString(R.string.details_type) + bean.getSubcategoryName() + "/"
                            + bean.getCategoryName());
                } else if (bean.getCategoryId().equals("6")) {
                    buffer.append(context.getString(R.string.details_type));
                    buffer.append(bean.getSubcategoryName());
                    buffer.append("/");
                    buffer.append(bean.getCategoryName());
                } else if (bean.getCategoryId().equals("11")) {
                    // Category "11" leaves the brief empty.
                    buffer.append("");
                } else if (null != bean.getDescription()) {
                    buffer.append(bean.getDescription());
                }
                // The arrow marks parent-id rows that have a category name.
                if (!TextUtils.isEmpty(bean.getCategoryName())) {
                    holder.arrowImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (null != bean.getDescription()) {
                    buffer.append(bean.getDescription());
                }
            }
            holder.briefText.setText(buffer);

            // Only a VIP signal of exactly 1 shows the corner badge; other values hide it.
            if (bean.getVipSignal() == 1) {
                holder.cornerImage.setVisibility(View.VISIBLE);
                CornerImageLoader.getInstance()
                        .showCorner(16, holder.cornerImage);

            } else {
                holder.cornerImage.setVisibility(View.GONE);
            }

        }

        if (1 == editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind so it always writes to the bean of the
            // position being bound.
            holder.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView, boolean isChecked) {
                            bean.isSelected = isChecked;
                            if (null != handler) {
                                handler.sendEmptyMessage(MSG_SELECTION_CHANGED);
                            }
                        }
                    });
            // Copied to a final local so the anonymous click listener can reach this row's
            // checkbox.
            final CollectionViewHolder clickHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Setting the checkbox also fires its checked listener whenever the state
                    // changes, so one tap can send the handler two messages.
                    bean.isSelected = !bean.isSelected();
                    clickHolder.checkBox.setChecked(bean.isSelected);
                    if (null != handler) {
                        handler.sendEmptyMessage(MSG_SELECTION_CHANGED);
                    }
                }
            });
            // Runs after the new listener is attached, so if the recycled box's state differs it
            // writes the same value back to the bean and sends a message.
            holder.checkBox.setChecked(bean.isSelected);
        } else {
            // setOnClickListener made the row clickable in edit mode; turning that off stops the
            // earlier listener from receiving taps.
            convertView.setClickable(false);
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    class CollectionViewHolder {
        MyImageView coverImage;
        TextView titleText;
        TextView timeText;
        TextView briefText;
        ImageView arrowImage;
        CheckBox checkBox;
        MyImageView cornerImage;
    }
}
