package com.zalvafen.video.beans;

/**
 * The user-group reply: the group's image, and with the user's login the account details of the
 * group member (ids, proxy host, group number) besides the subscription preferences.
 */
public class GroupBean {
    private int code;
    private GroupBean.InfoBean info;

    public int getCode() {
        return code;
    }

    public GroupBean.InfoBean getInfo() {
        return info;
    }

    public static class InfoBean extends UserSubInfo {
        private String groupImgUrl;
        private String uid;
        private String accountNo;
        private String uuid;
        private String phone;
        private String nickName;
        private String proxy;
        private String isSubPgw;
        private int userGroup;

        public String getGroupImgUrl() {
            return groupImgUrl;
        }

        public String getUid() {
            return uid;
        }

        public String getAccountNo() {
            return accountNo;
        }

        public String getUuid() {
            return uuid;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getNickName() {
            return nickName;
        }

        /** The proxy host to send the requests through, when the user is on it. */
        public String getProxy() {
            return proxy;
        }

        /** "1" when the user is subscribed to the proxy gateway. */
        public String getIsSubPgw() {
            return isSubPgw;
        }

        public int getUserGroup() {
            return userGroup;
        }
    }
}
