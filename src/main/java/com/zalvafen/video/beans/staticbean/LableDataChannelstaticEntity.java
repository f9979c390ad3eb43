package com.zalvafen.video.beans.staticbean;

/**
 * A labelled area of data items with the channels to pick from.
 *
 * @param <C> type of the channels
 */
public class LableDataChannelstaticEntity<L, K, M, T, D, C> extends LableDataStaticEntity<L, K, M, T, D> {
    private C channels;

    public C getChannels() {
        return channels;
    }
}
