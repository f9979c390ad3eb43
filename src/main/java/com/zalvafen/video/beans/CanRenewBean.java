package com.zalvafen.video.beans;

/**
 * Whether the user may renew the membership: the renewal window and days left, with the products
 * to renew with in the shape of the play authorisation reply.
 */
public class CanRenewBean extends AuthBean_1 {
    private int isTrdRebuild;
    private String isOpenWindow;
    private String effectiveEndDays;

    public int getIsTrdRebuild() {
        return isTrdRebuild;
    }

    public String getIsOpenWindow() {
        return isOpenWindow;
    }

    public String getEffectiveEndDays() {
        return effectiveEndDays;
    }
}

