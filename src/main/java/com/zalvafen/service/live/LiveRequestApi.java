package com.zalvafen.service.live;

/**
 * Entry to the live-channel requests; the live screen keeps one for its channel calls.
 */
public class LiveRequestApi {
}
