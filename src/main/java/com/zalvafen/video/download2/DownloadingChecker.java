/*
 * Answers whether any download is in progress, meaning status 1, by scanning the tasks in a map
 * and then a list of beans. With the no-argument constructor the map is null, so every check
 * returns false.
 */
package com.zalvafen.video.download2;

import com.zalvafen.video.beans.DownloadBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadingChecker {

    private Map<String,DownloadTask> downloadMap;
    private List<DownloadBean> downloadBeans;

    public DownloadingChecker(){
        downloadMap = null;
        downloadBeans = new ArrayList<DownloadBean>();
    }

    public DownloadingChecker(Map<String,DownloadTask> downloadMap, List<DownloadBean> downloadBeans){
        this.downloadMap = downloadMap;
        this.downloadBeans = downloadBeans;
    }


    private boolean hasSources(){
        return downloadMap != null && downloadBeans != null;
    }

    /**
     * Returns at the first status-1 entry, checking the map's tasks before the list; a null task
     * or bean in either source throws NullPointerException.
     */
    public boolean hasDownloading(){
        if(!hasSources()) return false;
        Iterator itr = downloadMap.keySet().iterator();
        while (itr.hasNext()){
            String key = (String) itr.next();
            if(downloadMap.get(key).downloadBean.getDownloadInfo().status == 1){
                return true;
            }
        }

        for (DownloadBean bean : downloadBeans){
            if(bean.getDownloadInfo().status == 1){
                return true;
            }
        }

        return false;

    }

    /** The same check, under the name the play report asks it by. */
    public boolean isAdShowing(){
        return hasDownloading();
    }
}
