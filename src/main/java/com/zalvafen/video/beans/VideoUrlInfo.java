/*
 * Holds a video's title, product id and list of Quality streams, and builds a map from a localized
 * resolution label to its Quality. Labels and the fallback title are string resources resolved
 * through the context held by StateViewManager, so that context must be available when they are
 * read. getResolutions fills the map once from videos and returns that same map on later calls.
 */
package com.zalvafen.video.beans;

import android.text.TextUtils;

import com.zalvafen.video.R;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoUrlInfo {
    private String title;
    private String productid;
    private List<Quality> videos;
    /**
     * Filled lazily by getResolutions and never cleared here, so it reflects the videos list as it
     * stood at the first non-empty build.
     */
    private Map<String, Quality> resulutions = new HashMap<String, Quality>();

    /**
     * A null or empty title is replaced by the localized R.string.unknow text.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return StateViewManager.getInstance().getContext().getString(R.string.unknow);
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public List<Quality> getVideos() {
        return videos;
    }

    public void setVideos(List<Quality> videos) {
        this.videos = videos;
    }

    /**
     * Returns the cached map once it has entries; otherwise it puts each non-null Quality under
     * its getResolution label. Every branch does the same put, so a later entry with the same
     * label replaces an earlier one. For example, qualityids "2" then "4" both map to the standard
     * label, and the map keeps the "4" entry. Unknown ids all share the key "". If videos is
     * empty, the map stays empty and the build is retried on the next call.
     */
    public Map<String, Quality> getResolutions() {
        if (resulutions != null && !resulutions.isEmpty()) {
            return resulutions;
        }
        if (!ListUtils.isEmpty(videos)) {
            for (int i = 0; i < videos.size(); i++) {
                Quality quality = videos.get(i);
                if (quality == null) {
                    continue;
                }
                if (quality.isStandard()) {
                    if (resulutions.containsKey(StateViewManager.getInstance().getContext().getString(R.string.standard_definition_video))
                            && "2".equals(quality.getQualityid())) {
                        resulutions.put(quality.getResolution(), quality);
                    } else {
                        resulutions.put(quality.getResolution(), quality);
                    }
                } else {
                    resulutions.put(quality.getResolution(), quality);
                }
            }
        }
        return resulutions;
    }


    /**
     * An inner class, not a static one, so each Quality needs an enclosing VideoUrlInfo instance
     * to be created.
     */
    public class Quality {
        private String quality;
        private String qualityid;
        private String playUrl;

        /**
         * Parses qualityid as an int. A null or non-numeric id is caught, leaves -1 and returns
         * "". For example, "8" gives R.string.hd_video, "2" and "4" both give
         * R.string.standard_definition_video, and "3" gives "".
         */
        public String getResolution() {
            int qId = -1;
            try {
                qId = Integer.parseInt(qualityid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            switch (qId) {
                case 1:
                    return StateViewManager.getInstance().getContext().getString(R.string.smooth_definition_video);
                case 2:
                case 4:
                    return StateViewManager.getInstance().getContext().getString(R.string.standard_definition_video);
                case 8:
                    return StateViewManager.getInstance().getContext().getString(R.string.hd_video);
                case 16:
                    return StateViewManager.getInstance().getContext().getString(R.string.super_definition_video);
                case 1024:
                    return StateViewManager.getInstance().getContext().getString(R.string.p1080_picture_video);
                case 4096:
                    return StateViewManager.getInstance().getContext().getString(R.string.original_picture_video);
                default:
                    return "";
            }
        }


        /**
         * 是否是标清
         */
        public boolean isStandard() {
            return "2".equals(qualityid) || "4".equals(qualityid);
        }

        public String getQuality() {
            return quality;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public String getQualityid() {
            return qualityid;
        }

        public void setQualityid(String qualityid) {
            this.qualityid = qualityid;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

    }
}
