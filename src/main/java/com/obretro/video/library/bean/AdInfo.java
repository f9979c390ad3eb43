package com.obretro.video.library.bean;

/**
 * One ad as the ad server's getAdInfo answers: its kind ("image", "relation", ...) and how to
 * show it.
 */
public class AdInfo {
    private String actId;
    private String appType;
    private String tplCat;
    private ConfInfo confInfo;

    public void setActId(String actId) {
        this.actId = actId;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setTplCat(String tplCat) {
        this.tplCat = tplCat;
    }

    public void setConfInfo(ConfInfo confInfo) {
        this.confInfo = confInfo;
    }

    public static class ConfInfo {
        private String imageSrc;
        private String size;
        private String position;
        private String effect;
        private String outUrl;
        private PromptInfo promptInfo;
        private RelationInfo relationInfo;

        public void setImageSrc(String imageSrc) {
            this.imageSrc = imageSrc;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }

        public void setOutUrl(String outUrl) {
            this.outUrl = outUrl;
        }

        public void setPromptInfo(PromptInfo promptInfo) {
            this.promptInfo = promptInfo;
        }

        public void setRelationInfo(RelationInfo relationInfo) {
            this.relationInfo = relationInfo;
        }

        public static class PromptInfo {
            private String type;
            private String content;

            public void setType(String type) {
                this.type = type;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        public static class RelationInfo {
            private String type;
            private String content;

            public void setType(String type) {
                this.type = type;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
