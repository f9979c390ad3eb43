/*
 * Shows finished downloads, read from the downloads database, as DownloadBean rows with a
 * thumbnail, a title and a size in megabytes. When editMode is 1, each row also has a checkbox
 * that writes the bean's isSelected flag. The query keeps only records with content type 3 or 0,
 * and refresh reruns it. getSelectedIds turns the selection into comma-separated content ids. The
 * class can also handle an APK file: it compares the archive's version code with the installed
 * package's, then either starts the system installer or opens the installed app.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.DownloadBean;
import com.zalvafen.video.database.DownloadsDb;
import com.zalvafen.video.download2.DownloadInfo;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadedAdapter extends BaseAdapter {
    public final static String TAG = "t";

    public boolean showCheckBox = false;
    private Context context;
    /**
     * Only the value 1 shows checkboxes; any other value hides them.
     */
    private int editMode = 0;

    private List<DownloadBean> items;
    private static final int RATIO_WIDTH = 200;
    private static final int RATIO_HEIGHT = 150;

    public DownloadedAdapter(Context context) {
        this.context = context;
        // The database is queried during construction.
        items = queryDownloaded();

    }

    public DownloadedAdapter(Context context, List<DownloadBean> list) {
        this.context = context;
        // Keeps the caller's list itself; refresh later clears it.
        items = list;
    }

    public void refresh() {
        // The current list is emptied before being replaced, so a list passed to the constructor
        // is emptied for its owner as well.
        items.clear();
        items = queryDownloaded();
        notifyDataSetChanged();
    }

    public void addItem(DownloadBean item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * 查询已下载的内容
     */
    public List<DownloadBean> queryDownloaded() {
        List<DownloadBean> data = new ArrayList<DownloadBean>();
        // Passes "3" as the only selection argument with a null selection; how that filters is
        // decided by queryDownloads.
        ArrayList<DownloadInfo> downloaded = DownloadsDb.queryDownloads(
                context, null, new String[] { String.valueOf(3) });
        for (int i = 0; i < downloaded.size(); i++) {
            // Records whose contentType is neither 3 nor 0 are dropped.
            if (3 == downloaded.get(i).contentType
                    || downloaded.get(i).contentType == 0) {
                DownloadBean bean = new DownloadBean();
                bean.setDownloadInfo(downloaded.get(i));
                data.add(bean);
            }
        }
        return data;
    }

    public void setEditMode(int mode) {
        editMode = mode;
        notifyDataSetChanged();

    }

    public String getSelectedIds() {
        // Joins the contentId of each selected bean with commas: ids 7 and 9 give "7,9", and no
        // selection gives an empty string.
        StringBuffer ids = new StringBuffer();
        boolean first = true;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected) {
                ids.append(first ? "" : ",").append(
                        items.get(i).getDownloadInfo().contentId);
                first = false;
            }
        }
        return ids.toString();
    }

    public int getDownloadedCount() {
        // Runs a fresh database query, so the result can differ from getCount until refresh is
        // called.
        List<DownloadBean> data = queryDownloaded();
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0.
        return 0;
    }
    
    public void resizeItemView(final View imageView){
        if( imageView == null ){
            return;
        }
        ViewGroup.LayoutParams layout =  imageView.getLayoutParams();
        if( layout != null ){
            // Width is a quarter of the screen width value and height follows 200x150; a value of
            // 800 gives 200x150.
            layout.width = StateViewManager.getInstance().getScreenWidth() *
                    2 / 8;
            layout.height = layout.width * RATIO_HEIGHT / RATIO_WIDTH;
            imageView.setLayoutParams(layout);
        }
        
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.downloaded_item_new, null);
            holder.thumbnail = (MyImageView) convertView.findViewById(R.id.downloaded_screenshot);
             holder.titleView = (TextView)
             convertView.findViewById(R.id.tv_downloaded_title);
             holder.sizeView = (TextView)
             convertView.findViewById(R.id.tv_downloaded_size);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.downloaded_ck);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DownloadBean downloadBean = items.get(position);

        // A null or empty icon URL shows the loading placeholder as background instead of loading
        // an image.
        if (TextUtils.isEmpty(downloadBean.getDownloadInfo().iconUrl)) {
            holder.thumbnail.setBackgroundResource(R.drawable.loading_pic);
        } else {
            if (3 == downloadBean.getDownloadInfo().contentType) {
                holder.thumbnail.setImage2(downloadBean
                        .getDownloadInfo().iconUrl, false);
            } else {
                holder.thumbnail.setImage2(downloadBean
                        .getDownloadInfo().iconUrl, false);
            }
        }
         holder.titleView.setText(downloadBean.getTitle());
         // "M" is appended to whatever getSize returns.
         holder.sizeView.setText(downloadBean.getSize()+"M");

        if (1 == editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The listener is replaced before setChecked, so restoring a recycled box's state
            // writes to this row's bean and not to the bean the row showed before.
            holder.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            downloadBean.isSelected = isChecked;

                        }
                    });
            holder.checkBox.setChecked(downloadBean.isSelected);

        } else {
            // The listener from an earlier edit-mode bind stays attached; if the box was checked,
            // it fires here and clears isSelected on that earlier bean.
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
        }
        resizeItemView(holder.thumbnail);
        return convertView;
    }

    class ViewHolder {
        MyImageView thumbnail;
        TextView titleView;
        TextView sizeView;
        CheckBox checkBox;
    }

    /**
     * Splits both strings on dots and compares the first three numeric parts at most, left to
     * right; the first difference decides. Example: "2.1.0" against "2.0.9" returns true at the
     * second part. Equal parts, or any part that is not a number, return false.
     */
    private boolean isVersionNewer(String archiveVersion,
            String localPackageVersion) {
        String[] archiveAppVersion = archiveVersion.split("\\.");
        String[] localPackageAppVersion = localPackageVersion.split("\\.");
        try {
            for (int i = 0; i < Math.min(3, Math.min(archiveAppVersion.length,
                    localPackageAppVersion.length)); i++) {
                int archiveVer = Integer.valueOf(archiveAppVersion[i]);
                int localPackageVer = Integer
                        .valueOf(localPackageAppVersion[i]);
                if (archiveVer > localPackageVer) {
                    return true;
                }
                if (archiveVer < localPackageVer) {
                    return false;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    // 安装app
    public void installOrOpenApk(String path) {
        LogUtil.debug(TAG, "handleAppInstallOrOpen path == " + path);
        Intent intent;
        PackageManager pm = context.getPackageManager();
        // Reads package data from the archive file; an unreadable archive leaves info null.
        PackageInfo info = pm.getPackageArchiveInfo(path,
                PackageManager.GET_META_DATA);
        List<PackageInfo> installList = pm.getInstalledPackages(0);
        // A null archive info is matched as an empty package name.
        String packageName = info == null ? "" : info.packageName;
        // 通过包名，检测该程序是否已经被安装
        boolean isPkInstalled = false;
        PackageInfo localPackageInfo = null;
        for (Iterator<PackageInfo> iterator = installList.iterator(); iterator
                .hasNext();) {
            PackageInfo pi = iterator.next();
            // The app's own package name never counts as installed, so an archive of this app
            // always goes to the installer.
            if (!packageName.equals(context.getPackageName())
                    && packageName.equals(pi.packageName)) {
                isPkInstalled = true;
                localPackageInfo = pi;
                break;
            }
        }
        if (isPkInstalled) {
            if (localPackageInfo != null
                    && isVersionNewer(
                            String.valueOf(info.versionCode),
                            String.valueOf(localPackageInfo.versionCode))) {// 本地版本太低,需要安装
                intent = new Intent(Intent.ACTION_VIEW);
                Uri fileUri = Uri.parse("file://"
                        + (path.startsWith("/") ? path : "/" + path));
                LogUtil.debug(TAG, "install uri = " + fileUri.toString());
                intent.setDataAndType(fileUri,
                        "application/vnd.android.package-archive");
                context.startActivity(intent);
            } else {// 本地版本较高,不需要安装
                // If the installed package has no launch intent, nothing is started.
                Intent open = pm.getLaunchIntentForPackage(info.packageName);
                if (open != null) {
                    context.startActivity(open);
                }
            }

        } else {
            // Reached when no installed package matched, including when the archive could not be
            // read.
            intent = new Intent(Intent.ACTION_VIEW);
            Uri fileUri = Uri.parse("file://"
                    + (path.startsWith("/") ? path : "/" + path));
            LogUtil.debug(TAG, "install uri = " + fileUri.toString());
            intent.setDataAndType(fileUri,
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

}
