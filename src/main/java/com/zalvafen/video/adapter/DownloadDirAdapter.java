/*
 * Lists directories as rows with an expand icon, the path text and a checkbox for choosing a
 * download folder. It reads and writes static fields of DownloadDirSettingActivity: savePath to
 * preselect a row, lastDir and openIcon for the shared expand control, pathView to show the
 * choice, and fileList to find the adapter whose list is replaced when a row is expanded.
 * checkedMap holds the checked state per row index, rebuilt from savePath by markChecked. Tapping
 * a checkbox probes the directory by creating a temporary file, shows the path if the probe file
 * exists, and leaves only that row checked.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.DownloadDirSettingActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MessageToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载模块文件路径选择适配器
 */
public class DownloadDirAdapter extends BaseAdapter {
    /**
     * Public; the expand listener replaces it wholesale with the subdirectories of the tapped row.
     */
    public List<File> files;
    private Context context;
    /**
     * Looked up from the activity's list view on each expand and used as the adapter whose list
     * gets replaced.
     */
    public DownloadDirAdapter listAdapter;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

    public DownloadDirAdapter(Context context, List<File> files) {
        this.files = files;
        this.context = context;
        // DownloadDirSettingActivity.savePath must be set before construction, since markChecked
        // calls equals on it.
        markChecked(files);
    }

    /**
     * 标记列表指定项为已选中状态
     *
     * @param files 源文件列表
     */
    public void markChecked(List<File> files) {
        // Only indices below the list size are written; keys at or above it left from a longer
        // earlier list stay in the map.
        for (int i = 0; i < files.size(); i++) {
            if (DownloadDirSettingActivity.savePath.equals(files.get(i).getPath())) {
                checkedMap.put(i, true);
            } else {
                checkedMap.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DirViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.dl_dir_list_item,
                    null);
            holder = new DirViewHolder();
            holder.logoView = (ImageView) convertView
                    .findViewById(R.id.iv_file_logo);
            holder.dirText = (TextView) convertView
                    .findViewById(R.id.tv_file_dir);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (DirViewHolder) convertView.getTag();
        }
        final String path = files.get(position).getPath(); // 待解析的路径
        // Grandparent of the row's directory; for /a/b/c this is /a. Calling getParentFile twice
        // needs at least two levels above the path.
        final String baseString = files.get(position).getParentFile()
                .getParentFile().getPath();
        LogUtil.debug("lujing", "lujing--->" +
                files.get(position).getParentFile().getParentFile().getPath()
                + ",," + baseString + ",," + CommonUtils.listWritableSubDirs(baseString).size());
        boolean noChild = false;
        // 如果到了根目录或其以下目录没有下一级子目录，就到达了路径选择的极限了
        if ("/".equals(files.get(position).getParentFile().getParentFile().getPath()) ||
                CommonUtils.listWritableSubDirs(baseString).size() <= 0) {
            noChild = true;
        }
        // 如果还能向下解析路径
        if (noChild == false) {
            // 将解析的最后一个路径设置为拟展开路径
            DownloadDirSettingActivity.lastDir = files.get(position).getParent();
            DownloadDirSettingActivity.openIcon.setImageResource(R.drawable.icon_file_open);
            DownloadDirSettingActivity.openIcon.setClickable(true);
        }
        // 如果已经到最后一级路径，则将展开图标置灰，不能点击以达到最终路径
        else {
            DownloadDirSettingActivity.openIcon.setClickable(false);
            DownloadDirSettingActivity.openIcon.setImageResource(R.drawable.icon_file_close);
        }
        //如果当前目录已经没有下级目录,则不能再展开
        if (CommonUtils.listWritableSubDirs(path).size() == 0) {
            holder.logoView.setImageResource(R.drawable.icon_file_close);
            holder.logoView.setClickable(false);
        } else {
            holder.logoView.setImageResource(R.drawable.icon_file_open);
            holder.logoView.setClickable(true);
            // 展开logo监听
            holder.logoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Here files still names the adapter's field, because the local list is
                    // declared after this call.
                    markChecked(files);
                    List<File> files = new ArrayList<File>();
                    files = CommonUtils.listWritableSubDirs(path);
                    listAdapter = (DownloadDirAdapter) DownloadDirSettingActivity.fileList
                            .getAdapter();
                    // Clearing empties the list object itself; when the list view's adapter is
                    // this one, the next markChecked call sees the new subdirectory list.
                    listAdapter.files.clear();
                    listAdapter.files = files;
                    markChecked(DownloadDirAdapter.this.files);
                    listAdapter.notifyDataSetChanged();
                }
            });
        }
        holder.dirText.setText(path);
        if (!checkedMap.isEmpty()) {
            // A position with no entry in the map would give null here and fail on unboxing.
            holder.checkBox.setChecked(checkedMap.get(position));
        }
        // 确保一次只能选择一个目录
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Probes writability by creating a file named txt in the directory; it is deleted
                // afterwards only if this call created it, so an existing file stays.
                String txt = path + "/txt";
                File file = new File(txt);
                boolean created = false;
                try {
                    created = file.createNewFile();
                } catch (Exception e) {
                    // A failed creation shows the download_useless_path message; the path is still
                    // shown if a file of that name already exists.
                    new MessageToast(StateViewManager.getInstance().getContext()).show(StateViewManager.getInstance().getContext()
                            .getString(R.string.download_useless_path), 1);
                }
                if (file.exists()) {
                    // 在显示控件中显示路径
                    DownloadDirSettingActivity.pathView.setText(path);
                    if (created) {
                        file.delete();
                    }
                }

                // After the reset the lookup at position reads false, so the tapped row ends
                // checked and all others unchecked.
                for (int i = 0; i < checkedMap.size(); i++) {
                    checkedMap.put(i, false);
                }
                if (checkedMap.get(position)) {
                    checkedMap.put(position, false);
                } else {
                    checkedMap.put(position, true);
                }
                // Redraws so the other rows' checkboxes pick up the cleared map.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * 下载指定路径设置视图容器
     */
    class DirViewHolder {
        /**
         * Expand icon, clickable only when the directory has writable subdirectories.
         */
        ImageView logoView;
        TextView dirText;
        CheckBox checkBox;
    }
}
