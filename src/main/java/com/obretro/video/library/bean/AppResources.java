package com.obretro.video.library.bean;

/**
 * The ad slots of one video, as the ad server's getAdvertising answers: per slot its time window,
 * the object it is placed on and the shape (a point per time) it follows in the picture.
 */
public class AppResources {
    private String videoId;
    private int mediaChannelId;
    private String dramaId;
    private String visId;
    private java.util.List<ShapeTypes> adList;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setMediaChannelId(int mediaChannelId) {
        this.mediaChannelId = mediaChannelId;
    }

    public void setDramaId(String dramaId) {
        this.dramaId = dramaId;
    }

    public void setVisId(String visId) {
        this.visId = visId;
    }

    public void setAdList(java.util.List<ShapeTypes> adList) {
        this.adList = adList;
    }

    /** Slots sort by their begin time. */
    public static class ShapeTypes implements Comparable<ShapeTypes> {
        private String videoId;
        private int mediaChannelId;
        private String dramaId;
        private String visId;
        private String objectId;
        private String pkgId;
        private String pkgName;
        private int classId;
        private String classType;
        private String classTypeName;
        private int seatStartTime;
        private int intervalTime;
        private int beginTime;
        private int endTime;
        private int displayTime;
        private Shape shape;

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setMediaChannelId(int mediaChannelId) {
            this.mediaChannelId = mediaChannelId;
        }

        public String getDramaId() {
            return dramaId;
        }

        public void setDramaId(String dramaId) {
            this.dramaId = dramaId;
        }

        public String getVisId() {
            return visId;
        }

        public void setVisId(String visId) {
            this.visId = visId;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public String getPkgId() {
            return pkgId;
        }

        public void setPkgId(String pkgId) {
            this.pkgId = pkgId;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public void setClassType(String classType) {
            this.classType = classType;
        }

        public void setClassTypeName(String classTypeName) {
            this.classTypeName = classTypeName;
        }

        public void setSeatStartTime(int seatStartTime) {
            this.seatStartTime = seatStartTime;
        }

        public int getIntervalTime() {
            return intervalTime;
        }

        public void setIntervalTime(int intervalTime) {
            this.intervalTime = intervalTime;
        }

        public int getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public int getDisplayTime() {
            return displayTime;
        }

        public void setDisplayTime(int displayTime) {
            this.displayTime = displayTime;
        }

        public Shape getShape() {
            return shape;
        }

        public void setShape(Shape shape) {
            this.shape = shape;
        }

        @Override
        public int compareTo(ShapeTypes other) {
            return beginTime < other.beginTime ? -1 : (beginTime == other.beginTime ? 0 : 1);
        }

        public static class Shape {
            private java.util.List<Point> points;

            public java.util.List<Point> getPoints() {
                return points;
            }

            public void setPoints(java.util.List<Point> points) {
                this.points = points;
            }

            public static class Point {
                private int time;
                private int x;
                private int y;

                public int getTime() {
                    return time;
                }

                public void setTime(int time) {
                    this.time = time;
                }

                public int getX() {
                    return x;
                }

                public void setX(int x) {
                    this.x = x;
                }

                public int getY() {
                    return y;
                }

                public void setY(int y) {
                    this.y = y;
                }
            }
        }
    }
}
