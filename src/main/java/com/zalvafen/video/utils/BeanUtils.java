package com.zalvafen.video.utils;

import android.text.TextUtils;

import com.zalvafen.video.beans.DownloadBean;

import java.util.List;

/**
 * Download list checks: a download is in a list when the list holds it or a download of the same
 * content.
 */
public class BeanUtils {

    public static boolean contains(DownloadBean bean, List<DownloadBean> list) {
        if (bean == null || list == null) {
            return false;
        }
        String contentId = bean.getDownloadInfo() == null ? null : bean.getDownloadInfo().contentId;
        for (DownloadBean item : list) {
            if (item == bean) {
                return true;
            }
            if (item != null && item.getDownloadInfo() != null && !TextUtils.isEmpty(contentId)
                    && contentId.equals(item.getDownloadInfo().contentId)) {
                return true;
            }
        }
        return false;
    }
}
