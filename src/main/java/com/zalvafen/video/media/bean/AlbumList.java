package com.zalvafen.video.media.bean;

/**
 * A page of the audio search: the items found (tracks or albums) and how many there are in all.
 *
 * @param <I> type of the items
 * @param <A> type of the albums the items belong to
 */
public class AlbumList<I, A> {
    private I info;
    private int total;

    public I getInfo() {
        return info;
    }

    public int getTotal() {
        return total;
    }
}

