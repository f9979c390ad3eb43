package app.stream.listener;

/**
 * Told by the native player when the stream it opens is prepared, so the renderer drawing it can
 * start.
 */
public interface StreamListener {

    void onStreamPrepared();
}
