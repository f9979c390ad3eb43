/*
 * Binds a list of Download objects into list rows using one of two layouts, chosen by mode2. One
 * is an in-progress row with a progress bar, a status icon and byte counts; the other is a
 * finished row with size and watch time. In edit mode each row shows a checkbox, and tapping the
 * box or the row flips the download's edit flag and moves a per-mode selection counter by one.
 * That counter is reported to a static listener set through setDownloadingListener or
 * setDownloadedListener. Binding a row outside edit mode clears every download's flag and reports
 * zero. In the in-progress layout, each bound download gets a progress callback that updates its
 * row and refreshes the whole list, and getSelectedDownloads later collects the flagged downloads.
 */
package com.zalvafen.video.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.config.ImageSizes;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadStartListener;
import com.zalvafen.video.fragment.update.DownLoadIngFragment;
import com.zalvafen.video.fragment.update.DownLoadedFragment;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class DownloadListAdapter extends BaseListAdapter
{
    private static final String TAG = "DownloadAdapter";
    
    /**
     * The constructor replaces this with the caller's list, so adapter and caller hold the same
     * list and the caller's changes show after notifyDataSetChanged.
     */
    private List<Download> downloads = new Vector<Download>();
    private boolean editMode;
    public static final int MODE_NONE = 0;
    public static final int MODE_DOWNLOADING = 1;
    public static final int MODE_DOWNLOADED = 2;
    /**
     * Layout switch for bindView; for MODE_NONE or any unknown value bindView returns convertView
     * unchanged, which is null for a fresh row.
     */
    private int mode2 = MODE_DOWNLOADING;
    /**
     * Static, so one listener serves every instance; each bind in MODE_DOWNLOADING calls it, so it
     * has to be set before rows are bound in that mode.
     */
    private static DownLoadIngFragment.CountListener downloadingListener;
    private static DownLoadedFragment.OnSelectedCountListener downloadedListener;
    /**
     * Running counts of checked rows, moved by one per toggle and reset to zero whenever a row
     * binds outside edit mode.
     */
    private int selectedDownloading = 0;
    private int selectedDownloaded = 0;
    
    /**
     * Orders by status ordinal. Task priority breaks the tie only when both share a status, both
     * canPause and both have a task. Example: same status with priorities 2 and 5 gives -3, so the
     * first sorts ahead. Equal status without that tie-break returns 0.
     */
    private Comparator<Download> statusComparator = new Comparator<Download>() {

        @Override
        public int compare(Download d1, Download d2) {
            
            
            if (d1.getStatus().ordinal() == d2.getStatus().ordinal()) {
                if (d1.canPause() && d2.canPause()) {
                    if (d1.getDownLoadTask() != null
                            && d2.getDownLoadTask() != null) {
                        return d1.getDownLoadTask().getPriority()
                                - d2.getDownLoadTask().getPriority();
                    }
                }
            }
            
            return d1.getStatus().ordinal() - d2.getStatus().ordinal();    
        }
        
    };

    /**
     * The list must be non-null here because its size is logged before it is stored.
     */
    public DownloadListAdapter(List<Download> downloads) {
        LogUtil.debug(TAG, "the downloads size is %s", downloads.size());
        this.downloads = downloads;
    }

    /**
     * Recycled rows keep the holder filled for the layout they were inflated with, so the mode is
     * meant to be set before rows are shown and kept while they are.
     */
    public void setMode2(int mode2) {
        this.mode2 = mode2;
    }

    /**
     * Rebinding visible rows applies the checkbox visibility; turning edit mode off also clears
     * all selections through bindView's non-edit branch.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Same effect as setEditMode(false).
     */
    public void clearEditMode() {
        editMode = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        return ListUtils.isEmpty(this.downloads) ? 0 : this.downloads.size();
    }

    @Override
    public Object getItem(int position) {
        return this.downloads == null ? null : this.downloads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a download if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        LogUtil.debug(TAG, "the position is %s", position);
        // A new row gets an empty holder that bindView fills after inflating; a recycled row
        // brings back the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position must be below downloads.size(), since the list is indexed directly.
        return bindView(convertView, downloads.get(position), holder);
    }
    
    /**
     * Width is a quarter of the screen width value, then height follows the 200x150 ratio and width
     * is recomputed from that height at the 160x90 ratio. For a value of 800: width 200, height
     * 150, final width 266 with integer division.
     */
    public void resizeItemView(final View imageView){
        if( imageView == null ){
            return;
        }
        ViewGroup.LayoutParams layout =  imageView.getLayoutParams();
        if( layout != null ){
            layout.width = StateViewManager.getInstance().getScreenWidth() *
                    2 / 8;
            layout.height = layout.width * ImageSizes.getImageSize( "200X150" ).getHeight()
                    / ImageSizes.getImageSize( "200X150").getWidth();
            layout.width = layout.height * ImageSizes.getImageSize( "160X90" ).getWidth()
                    / ImageSizes.getImageSize( "160X90").getHeight();
            // setLayoutParams makes the view request a new layout with the changed size.
            imageView.setLayoutParams(layout);
        }
        
    }
    
    private View bindView(View convertView, final Download download,
            final ViewHolder holder) {
        switch (mode2) {
            case MODE_DOWNLOADING:
                if (convertView == null) {
                    // Inflated without a parent; the list attaches the row itself.
                    convertView = LayoutInflater.from(StateViewManager
                            .getInstance().getContext()).inflate(
                            R.layout.downloading_item_new, null);
                    holder.checkBox = (CheckBox) convertView
                            .findViewById(R.id.cb_dling_ck);
                    holder.screenshot = (MyImageView) convertView
                            .findViewById(R.id.miv_dling_screenshot);
                    holder.stopView = (TextView) convertView
                            .findViewById(R.id.tv_stop);
                    holder.titleView = (TextView) convertView
                            .findViewById(R.id.tv_dling_title);
                    holder.progressBar = (ProgressBar) convertView
                            .findViewById(R.id.pb_dling);
                    holder.currentSizeView = (TextView) convertView
                            .findViewById(R.id.tv_current_size);
                    holder.totalSizeView = (TextView) convertView
                            .findViewById(R.id.tv_total_size);
                    holder.sizeProgressView = (TextView) convertView
                            .findViewById(R.id.tv_size_progress);
                    convertView.setTag(holder);
                }
                // The box is set from the download's flag before the edit branch, so a recycled
                // row shows the state of the download it now holds.
                holder.checkBox.setChecked(download.isEdit());
                if (editMode) {
                    holder.checkBox.setVisibility(View.VISIBLE);

                    // The box and the whole row run the same toggle, and both read the flag from
                    // the download rather than the box, so one tap flips it exactly once. Example:
                    // with 2 selected, tapping an unchecked row sets its flag and reports 3.
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            boolean checked = !download.isEdit();
                            download.setEdit(checked);
                            holder.checkBox.setChecked(checked);
                            selectedDownloading = countAfterToggle(checked,
                                    selectedDownloading);
                            downloadingListener.onCountChanged(selectedDownloading);
                        }
                    });

                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            boolean checked = !download.isEdit();
                            download.setEdit(checked);
                            holder.checkBox.setChecked(checked);
                            selectedDownloading = countAfterToggle(checked,
                                    selectedDownloading);
                            downloadingListener.onCountChanged(selectedDownloading);
                        }
                    });
                } else {
                    // Row taps are switched off. Each bind here clears every download's flag and
                    // reports zero, so selections do not outlast edit mode.
                    convertView.setClickable(false);
                    holder.checkBox.setChecked(false);
                    holder.checkBox.setVisibility(View.GONE);
                    selectedDownloading = clearSelection();
                    downloadingListener.onCountChanged(0);
                    
                }
                resizeItemView(holder.screenshot);
                // The status label is given the same computed size as the screenshot.
                resizeItemView(holder.stopView);
                // The callback updates the progress views in place, then refreshes the whole list.
                // In edit mode, once a download passes 99 percent, the count is rebuilt by
                // scanning every flag instead of relying on the incremental toggles.
                download.setOnDownloadListener(new DownloadStartListener() {
                    
                    @Override
                    public void onStart(Download download) {
                        holder.progressBar.setProgress((int) download
                                .getDownloadPercent());
                        holder.currentSizeView.setText(download.getDownloadBytesStr()+"/"+download.getTotalStr());
                        holder.sizeProgressView.setText(""+download.getDownloadPercentStr());
                        LogUtil.debug( TAG, "holder %s percent %s", holder, download.getDownloadPercent());
                        DownloadListAdapter.this.notifyDataSetChanged();
                        if (editMode && download.getDownloadPercent() > 99) {
                            selectedDownloading = 0;
                            for (Download d :downloads) {
                                if (d.isEdit()) {
                                    selectedDownloading ++;
                                }
                            }
                            downloadingListener.onCountChanged(selectedDownloading);
                        }
                    }
                });
                // DOWNLOADING, RETRYING and CONNECTING get the stop icon; every other status gets
                // the play icon.
                if (Download.DownloadStatus.DOWNLOADING == download.getStatus()||Download.DownloadStatus.RETRYING ==  download.getStatus()||Download.DownloadStatus.CONNECTING ==  download.getStatus()) {
                    Drawable drawable =   StateViewManager.getInstance().getContext().getResources().getDrawable(R.drawable.icon_download_stop);
                    // setCompoundDrawables draws nothing useful without bounds, so bounds are set
                    // to the drawable's minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.stopView.setCompoundDrawables(null, drawable, null, null);
                  
                }else {
                    Drawable drawable =StateViewManager.getInstance().getContext().getResources().getDrawable(R.drawable.icon_download_play);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.stopView.setCompoundDrawables(null, drawable, null, null);
                }
                
                // Downloads marked isSelf show a fixed image reference; others load their own
                // thumbnail.
                if (download.isSelf()) {
                    holder.screenshot.setImage("drawable://2131165719");
                } else {
                    holder.screenshot.setImage(download.getThumbnail());
                }
                holder.stopView.setText(download.getStatusName());
                // Full-width characters in the title are turned into their ASCII forms before
                // display.
                holder.titleView.setText(toHalfWidth(download.getTitle()));
                holder.progressBar
                        .setProgress((int) download.getDownloadPercent());
                
                
                // When the total reads "0B" the size text is blanked instead of showing the
                // downloaded/total pair.
                if(!"0B".equals(download.getTotalStr())){
                    holder.currentSizeView.setText(download.getDownloadBytesStr()+"/"+download.getTotalStr());
                }else{
                    holder.currentSizeView.setText("");
                }
                
                holder.sizeProgressView.setText(""+download.getDownloadPercentStr());


                break;
            case MODE_DOWNLOADED:
                // This layout has no progress, status or size-progress views, so those holder
                // fields stay null for rows inflated from it.
                if (convertView == null) {
                    convertView = LayoutInflater.from(StateViewManager
                            .getInstance().getContext()).inflate(
                            R.layout.downloaded_item_new, null);
                    holder.checkBox = (CheckBox) convertView
                            .findViewById(R.id.downloaded_ck);
                    holder.screenshot = (MyImageView) convertView
                            .findViewById(R.id.downloaded_screenshot);
                    holder.titleView = (TextView) convertView
                            .findViewById(R.id.tv_downloaded_title);
                    holder.totalSizeView = (TextView) convertView
                            .findViewById(R.id.tv_downloaded_size);
                    holder.lookedView = (TextView) convertView
                            .findViewById(R.id.tv_downloaded_looked);
                    convertView.setTag(holder);
                }
                holder.checkBox.setChecked(download.isEdit());
                if (editMode) {
                    holder.checkBox.setVisibility(View.VISIBLE);

                    holder.checkBox.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            boolean checked = !download.isEdit();
                            download.setEdit(checked);
                            holder.checkBox.setChecked(checked);
                            selectedDownloaded = countAfterToggle(checked,
                                    selectedDownloaded);
                            downloadedListener.onCountChanged(selectedDownloaded);
                        }
                    });

                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            boolean checked = !download.isEdit();
                            download.setEdit(checked);
                            holder.checkBox.setChecked(checked);
                            selectedDownloaded = countAfterToggle(checked,
                                    selectedDownloaded);
                            downloadedListener.onCountChanged(selectedDownloaded);
                        }
                    });
                } else {
                    convertView.setClickable(false);
                    holder.checkBox.setChecked(false);
                    holder.checkBox.setVisibility(View.GONE);
                    selectedDownloaded = clearSelection();
                    downloadedListener.onCountChanged(0);
                }
                resizeItemView(holder.screenshot);
                if (download.isSelf()) {
                    holder.screenshot.setImage("drawable://2131165719");
                } else {
                    holder.screenshot.setImage(download.getThumbnail());
                }
                holder.titleView.setText(toHalfWidth(download.getTitle()));
                holder.totalSizeView.setText(download.getTotalStr());
                // 观看时长
                if(download.getVideoWatchTime()<0){
                    // A negative watch time fills the template with the watched string. Otherwise
                    // the value is divided by 1000 before formatting, so 90500 becomes 90.
                    holder.lookedView.setText(String.format(StateViewManager
                            .getInstance().getContext().getString(R.string.user_center_guankanshichang), StateViewManager
                                    .getInstance().getContext().getString(R.string.video_history_watched)));
                }else{
                    holder.lookedView.setText(String.format(StateViewManager
                            .getInstance().getContext().getString(R.string.user_center_guankanshichang), TimeUtils.formatDuration((long)(download.getVideoWatchTime()/1000))));
                }
                break;
            // Falls through to default and builds no row.
            case MODE_NONE:
                
            default:
                break;
        }
        return convertView;
    }
    
    
    /**
     * Maps the ideographic space U+3000 to a plain space and full-width forms U+FF01 to U+FF5E to
     * ASCII by subtracting 65248. Example: U+FF21 (65313) becomes 65, which is 'A'. Other
     * characters pass through unchanged, and a null input throws NullPointerException.
     */
    public String toHalfWidth(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; ++i) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Builds a new list holding each non-null download whose edit flag is set; it is empty when
     * nothing is flagged or the backing list is empty or null.
     */
    public List<Download> getSelectedDownloads() {
        List<Download> downloads = new Vector<Download>();
        if (!ListUtils.isEmpty(this.downloads)) {
            for (int i = 0; i< this.downloads.size() ; i ++) {
                Download d = this.downloads.get(i);
                if (d != null && d.isEdit()) {
                    downloads.add(d);
                }
            }
        }
        return downloads;
    }
    
    public List<Download> getDownloads() {
        // Returns the backing list itself, not a copy.
        return this.downloads;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    
    /**
     * Clears the flag on every download and returns 0, so callers can reset their counter in the
     * same assignment.
     */
    private int clearSelection(){
        for (Download d : downloads) {
            d.setEdit(false);
        }
        return 0;
    }
    
    /**
     * Static setter; the new listener replaces the old one for all instances.
     */
    public static void setDownloadingListener(DownLoadIngFragment.CountListener downloadingListener) {
        DownloadListAdapter.downloadingListener = downloadingListener;
    }
    
    /**
     * Static setter; the new listener replaces the old one for all instances.
     */
    public static void setDownloadedListener(DownLoadedFragment.OnSelectedCountListener downloadedListener) {
        DownloadListAdapter.downloadedListener = downloadedListener;
    }
    
    /**
     * Example: checked with 4 before gives 5, unchecked gives 3.
     */
    private int countAfterToggle(boolean checked, int before) {
        return checked ? before + 1 : before - 1;
    }
    
    
    /**
     * Which fields are filled depends on the layout the row was inflated from.
     */
    class ViewHolder {
        MyImageView screenshot;
        CheckBox checkBox;
        TextView titleView;
        TextView stopView;
        ProgressBar progressBar;
        TextView unusedView;
        TextView currentSizeView;
        TextView totalSizeView;
        TextView sizeProgressView;
        TextView lookedView;
        
    }
}
