/*
 * Binds a list of DownloadBean entries to download rows. Each row shows the entry's title,
 * progress bar, icon, its sizes in megabytes and a button and status label chosen by the entry's
 * status code, with a mask view shown for statuses 0 and 2. The adapter holds the caller's list by
 * reference, so changes to that list or to bean fields appear after the next notifyDataSetChanged.
 * In select mode, set through setSelectMode, each row shows a checkbox that writes into its bean's
 * isSelected flag. getSelectedIds and getSelectedItems then read those flags in list order.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.DownloadBean;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DownloadingAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; getCount reports 0 when it is null.
     */
    private List<DownloadBean> downloads;
    /**
     * Width and height parts of the 200:150 ratio that adjustItemSize keeps.
     */
    private static final int RATIO_WIDTH = 200;
    private static final int RATIO_HEIGHT = 150;

    /**
     * The value 1 shows each row's checkbox and tracks selection; any other value unchecks and
     * hides them.
     */
    private int selectMode = 0;

    @Override
    public Object getItem(int position) {
        // Delegates to getItemAt, so an out-of-range position returns null instead of throwing.
        return getItemAt(position);
    }

    public DownloadingAdapter(Context context, List<DownloadBean> downloads) {
        this.context = context;
        this.downloads = downloads;

    }

    public List<DownloadBean> getDownloads() {
        return downloads;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        // The refresh makes visible rows show or hide their checkboxes at once.
        notifyDataSetChanged();
    }

    /**
     * Joins the contentId of every selected bean with commas, in list order. For example, selected
     * ids 7 and 12 give "7,12", and no selection gives an empty string.
     */
    public String getSelectedIds() {
        StringBuffer sbBuffer = new StringBuffer();
        boolean isEmpty = true;
        for (int i = 0; i < downloads.size(); i++) {
            if (downloads.get(i).isSelected) {
                // isEmpty stays true until the first match, so a comma goes only between ids and
                // never leads.
                sbBuffer.append(isEmpty ? "" : ",");
                sbBuffer.append(downloads.get(i).getDownloadInfo().contentId);
                isEmpty = false;
            }
        }

        return sbBuffer.toString();
    }

    /**
     * Returns a new list, but its elements are the same bean objects the adapter shows, so editing
     * them edits the rows.
     */
    public List<DownloadBean> getSelectedItems() {
        List<DownloadBean> selectedBeans = new ArrayList<DownloadBean>();
        for (int i = 0; i < downloads.size(); i++) {
            if (downloads.get(i).isSelected) {
                selectedBeans.add(downloads.get(i));
            }
        }

        return selectedBeans;
    }

    /**
     * Sizes a view to a quarter of the screen width value, with height kept at 150/200 of the width.
     * For example, 1080 gives width 270 and height 202 after integer division. Views without
     * layout params are left alone.
     */
    public void adjustItemSize(View view) {
        if (view == null)
            return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = StateViewManager.getInstance().getScreenWidth() * 2 / 8;
            params.height = RATIO_HEIGHT * params.width / RATIO_WIDTH;
            view.setLayoutParams(params);
        }
    }

    @Override
    public int getCount() {

        if (downloads == null) {
            return 0;
        }
        return downloads.size();
    }

    public DownloadBean getItemAt(int pos) {
        // Both bounds are checked, so -1 or size() gives null.
        if (pos < 0 || pos >= downloads.size()) {
            return null;
        }
        return downloads.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadingViewHolder holder;
        View rowView;
        // A new row is inflated, and its child views are looked up once into a holder stored as
        // the row's tag. Recycled rows reuse that holder and skip findViewById.
        if (convertView == null) {
            rowView = LayoutInflater.from(context).inflate(
                    R.layout.downloading_item_new, null);
            holder = new DownloadingViewHolder();
            holder.checkBox = (CheckBox) rowView
                    .findViewById(R.id.cb_dling_ck);
            holder.screenshot = (MyImageView) rowView
                    .findViewById(R.id.miv_dling_screenshot);
            holder.stopButton = (TextView) rowView.findViewById(R.id.tv_stop);
            holder.titleText = (TextView) rowView.findViewById(R.id.tv_dling_title);
            holder.progressBar = (ProgressBar) rowView.findViewById(R.id.pb_dling);
            holder.sizeLayout = (LinearLayout) rowView.findViewById(R.id.ll_size);
            holder.currentSizeText = (TextView) rowView.findViewById(R.id.tv_current_size);
            holder.totalSizeText = (TextView) rowView.findViewById(R.id.tv_total_size);
            holder.sizeStatusText = (TextView) rowView.findViewById(R.id.tv_size_status);
            holder.sizeProgressText = (TextView) rowView.findViewById(R.id.tv_size_progress);
            holder.maskView = (ImageView) rowView.findViewById(R.id.half_transparent_bg);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (DownloadingViewHolder) rowView.getTag();
        }

        final DownloadBean item = downloads.get(position);

        // A zero total hides the whole size block, so no "0.00M" total or progress text appears
        // for that entry.
        if (item.getDownloadInfo().totalBytes == 0) {
            holder.sizeLayout.setVisibility(View.GONE);
        } else {
            holder.sizeLayout.setVisibility(View.VISIBLE);

            // Bytes are divided by 1024 twice as a float, then rounded half up to two places. For
            // example, 5,242,880 bytes shows as "5.00MB/" and 1,572,864 as "1.50MB/".
            holder.currentSizeText.setText(new BigDecimal(item
                    .getDownloadInfo().currentBytes / 1024f / 1024)
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    + "MB/");
            holder.totalSizeText.setText(new BigDecimal(item.getDownloadInfo().totalBytes / 1024f / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "M");
            // The bean's progress string goes in parentheses after the sizes.
            holder.sizeProgressText.setText("(" + item.getPgStr() + ")");

        }

        if (3 == item.getDownloadInfo().contentType) {
            holder.screenshot.setImage2(item.getDownloadInfo().iconUrl, false);
        } else {
            holder.screenshot.setImage2(item.getDownloadInfo().iconUrl, false);
        }

        // 状态
        if (1 == item.getDownloadInfo().status) {
            // Status 1 gets the play icon, the downloading label in both texts and no mask.
            // Statuses 2 and 0 below get the stop icon and a visible mask.
            Drawable hintDrawable = this.context.getResources().getDrawable(
                    R.drawable.icon_download_play);
            // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are
            // set to its minimum size first; with empty bounds the icon would not show.
            hintDrawable.setBounds(0, 0, hintDrawable.getMinimumWidth(),
                    hintDrawable.getMinimumHeight());
            holder.stopButton.setCompoundDrawables(null, hintDrawable, null,
                    null);
            holder.stopButton.setText(this.context
                    .getString(R.string.download_downloading_text));
            holder.sizeStatusText.setText(this.context
                    .getString(R.string.download_downloading_text));
            holder.maskView.setVisibility(View.GONE);

        } else if (2 == item.getDownloadInfo().status) {
            // Status 2 puts the pause label on the button and the downloaded text in the status
            // field.
            Drawable hintDrawable = this.context.getResources().getDrawable(
                    R.drawable.icon_download_stop);
            hintDrawable.setBounds(0, 0, hintDrawable.getMinimumWidth(),
                    hintDrawable.getMinimumHeight());
            holder.stopButton.setCompoundDrawables(null, hintDrawable, null,
                    null);
            holder.stopButton.setText(this.context
                    .getString(R.string.download_pause));
            holder.sizeStatusText.setText(this.context
                    .getString(R.string.download_downloaded_text));
            holder.maskView.setVisibility(View.VISIBLE);
        } else if (item.getDownloadInfo().status == 0) {

            // Status 0 differs from status 2 only in the button's label.
            Drawable hintDrawable = this.context.getResources().getDrawable(
                    R.drawable.icon_download_stop);
            hintDrawable.setBounds(0, 0, hintDrawable.getMinimumWidth(),
                    hintDrawable.getMinimumHeight());
            holder.stopButton.setCompoundDrawables(null, hintDrawable, null,
                    null);
            holder.stopButton.setText(this.context
                    .getString(R.string.download_getdata));
            holder.sizeStatusText.setText(this.context
                    .getString(R.string.download_downloaded_text));
            holder.maskView.setVisibility(View.VISIBLE);

        }

        holder.titleText.setText(item.getTitle());
        holder.progressBar.setProgress(item.getPgInt());

        if (1 == selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The listener is replaced before setChecked. A recycled checkbox's change then writes
            // into this row's bean rather than into the bean of the row it last showed. setChecked
            // echoes item.isSelected back into the same field.
            holder.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            item.isSelected = isChecked;
                        }
                    });
            holder.checkBox.setChecked(item.isSelected);
        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
        }

        // Runs on every bind, setting fixed pixel sizes from the current screen width.
        adjustItemSize(holder.screenshot);
        adjustItemSize(holder.maskView);
        adjustItemSize(holder.stopButton);

        return rowView;

    }

    /**
     * Caches a row's child views; one is made per inflated row and kept in its tag.
     */
    class DownloadingViewHolder {
        CheckBox checkBox;
        MyImageView screenshot;
        TextView stopButton;
        TextView titleText;
        ProgressBar progressBar;
        LinearLayout sizeLayout;
        TextView currentSizeText;
        TextView totalSizeText;
        TextView sizeStatusText;
        TextView sizeProgressText;
        ImageView maskView;
    }
}
