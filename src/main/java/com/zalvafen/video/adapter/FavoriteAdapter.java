/*
 * Binds favorite beans into rows of the collection layout. getView inflates or reuses a row and
 * hands it to bindItem. Live items get the M7 thumbnail, the category id and a duration. Other
 * items get the larger image, the description and a VIP corner badge. In edit mode (value 1),
 * ticking a row's checkbox or tapping the row flips the bean's selected flag and, if a Handler was
 * given, sends it an empty message. setFavorites and setEditMode reset all selections before
 * redrawing.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.FavoriteEntity.FavoriteInfo.FavoriteBean;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {

    /**
     * Code of the empty message sent to the handler after a selection change.
     */
    private static final int MSG_SELECTION_CHANGED = 0x102;
    private List<FavoriteBean> favorites;
    private int editMode = 0;
    private Context context;
    /**
     * Null when built with the two-argument constructor, so selection changes go unreported.
     */
    private Handler handler;

    public FavoriteAdapter(Context context, List<FavoriteBean> favorites) {
        this.context = context;
        this.favorites = favorites;
    }

    public FavoriteAdapter(Context context, List<FavoriteBean> favorites, Handler handler) {
        this.context = context;
        this.favorites = favorites;
        this.handler = handler;
    }

    /**
     * The argument must not be null, because clearSelection reads its size before the redraw.
     */
    public void setFavorites(List<FavoriteBean> favorites) {
        this.favorites = favorites;
        clearSelection();
        notifyDataSetChanged();

    }

    public List<FavoriteBean> getFavorites() {
        return favorites;
    }

    public boolean isEditMode() {
        return editMode == 1;
    }

    /**
     * Only 1 enables edit mode; the current list must be non-null, since clearSelection reads its
     * size.
     */
    public void setEditMode(int editMode) {
        this.editMode = editMode;
        clearSelection();
        notifyDataSetChanged();
    }

    /**
     * Only resets flags without redrawing; both setters call notifyDataSetChanged after it.
     */
    public void clearSelection() {
        if (favorites.size() != 0) {
            for (int i = 0; i < favorites.size(); i++) {
                favorites.get(i).setSelected(false);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return favorites == null ? 0 : favorites.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null, but a position out of range still throws from List.get.
        return favorites == null ? null : favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FavoriteViewHolder holder;
        // Child views are looked up once per inflated row and cached in a holder kept as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_watch_item_new, null);
            holder = new FavoriteViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.coverImage = (MyImageView) convertView.findViewById(R.id.myImageView);
            holder.cornerImage = (MyImageView) convertView.findViewById(R.id.fragment_kv_iv_corner);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_watched_time);
            holder.briefText = (TextView) convertView.findViewById(R.id.tv_watch_brief);
            convertView.setTag(holder);
        } else {
            holder = (FavoriteViewHolder) convertView.getTag();

        }
        bindItem(holder, position, convertView);
        return convertView;

    }

    /**
     * bindView is the row view itself; in edit mode its click listener toggles the bean shown at
     * position.
     */
    private void bindItem(final FavoriteViewHolder holder, int position, View bindView) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
        // Cover width is 7/24 of the screen width value, and height follows a 200:112 ratio; for
        // 720, width is 210 and height is 117 after integer division.
        layoutParams.width = StateViewManager.getInstance().getScreenWidth() * 7 / 24;
        layoutParams.height = layoutParams.width * 112 / 200;
        holder.coverImage.setLayoutParams(layoutParams);

        // Reached only for positions below getCount, so the list is non-null here.
        final FavoriteBean bean = favorites.get(position);
        if (bean.isLiveType()) {
            holder.timeText.setVisibility(View.VISIBLE);
            // 如果为直播那用缩略图
            holder.coverImage.setImage(bean.getHimgM7());
            holder.titleText.setText(bean.getTitle());
            // Live rows drop the top padding that the non-live branch adds, so recycled rows stay
            // consistent.
            holder.briefText.setPadding(0, 0, 0, 0);

            // Live rows show the raw category id as the brief.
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
            holder.briefText.setPadding(0, (int) this.context.getResources().getDimension(R.dimen.padding_ten_dp), 0, 0);

            // Non-live rows show only the description, with no category-based text.
            holder.briefText.setText(bean.getDescription());

            // Only a VIP signal of exactly 1 shows the corner badge.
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
            // Replaced on every bind so the listener writes to this position's bean, not one from
            // a recycled row.
            holder.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView, boolean isChecked) {
                            bean.setSelected(isChecked);
                            if (null != handler) {
                                handler.sendEmptyMessage(MSG_SELECTION_CHANGED);
                            }

                        }
                    });
            // Setting the checkbox from the tap also fires the checked listener when the state
            // changes, so one tap can send two messages.
            bindView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bean.isSelected = !bean.isSelected();
                    holder.checkBox.setChecked(bean.isSelected);
                    if (null != handler) {
                        handler.sendEmptyMessage(MSG_SELECTION_CHANGED);
                    }
                }
            });
            // Runs after the listener is attached, so a state change here writes the same value
            // back to the bean and notifies the handler.
            holder.checkBox.setChecked(bean.isSelected());
        } else {
            // Undoes the clickability that setOnClickListener turned on in edit mode.
            bindView.setClickable(false);
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    private class FavoriteViewHolder {
        TextView titleText;
        MyImageView coverImage;
        TextView timeText;
        TextView briefText;
        CheckBox checkBox;
        MyImageView cornerImage;
    }
}
