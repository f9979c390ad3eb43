package com.zalvafen.video.beans;

import java.util.List;

/**
 * The reply of the search: a page of results, each a programme or a star (person), and how many
 * there are in all.
 */
public class SearchResultBean {
    private ResultInfo info;

    public ResultInfo getInfo() {
        return info;
    }

    public static class ResultInfo {
        private List<ResultItem> data;
        private int total;

        public List<ResultItem> getData() {
            return data;
        }

        public int getTotal() {
            return total;
        }

        /** A result: its content type (ct) and the programme or star it stands for. */
        public static class ResultItem {
            private String ct;
            private VideoEntity.VidoeInfo.VideoBean v;

            public String getCt() {
                return ct;
            }

            public VideoEntity.VidoeInfo.VideoBean getV() {
                return v;
            }
        }

        /** The search of stars with their programmes. */
        public static class StarWithContentBean {
            /** The attributes the search returns for a star. */
            public static String[] getOtherAttrForStar() {
                return new String[] {"name", "profession", "pic2", "birthdate", "detailUrl"};
            }
        }
    }
}
