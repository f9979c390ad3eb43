package com.zalvafen.ptrframelayout.indicator;

/**
 * Where the pulled content stands: its offset from the top, the header height and the offset at
 * which a release starts a refresh.
 */
public class PtrIndicator {

    private int currentPosY;
    private int lastPosY;
    private int headerHeight;
    private float ratioOfHeaderHeightToRefresh = 1.2f;
    private float resistance = 1.7f;
    private boolean underTouch;
    private float lastMoveY;

    public void onPressDown(float y) {
        underTouch = true;
        lastMoveY = y;
    }

    /** The finger moved to y: the distance it moved, slowed by the resistance. */
    public float onMove(float y) {
        float offset = (y - lastMoveY) / resistance;
        lastMoveY = y;
        return offset;
    }

    public void onRelease() {
        underTouch = false;
    }

    public void setCurrentPos(int pos) {
        lastPosY = currentPosY;
        currentPosY = pos;
    }

    public int getCurrentPosY() {
        return currentPosY;
    }

    public int getLastPosY() {
        return lastPosY;
    }

    public boolean isUnderTouch() {
        return underTouch;
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        ratioOfHeaderHeightToRefresh = ratio;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance <= 0 ? 1f : resistance;
    }

    /** The offset at which a release starts the refresh. */
    public int getOffsetToRefresh() {
        return (int) (headerHeight * ratioOfHeaderHeightToRefresh);
    }

    public boolean isOverOffsetToRefresh() {
        return currentPosY >= getOffsetToRefresh();
    }

    public boolean isInStartPosition() {
        return currentPosY == 0;
    }

    /** How far the header is pulled out, 1 when fully shown. */
    public float getCurrentPercent() {
        return headerHeight == 0 ? 0 : currentPosY * 1f / headerHeight;
    }
}
