// Stand-in for the China Telecom account SDK's ResultHolder (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Waits for one answer handed over by a page or worker through its messenger: awaitMessage
 * blocks the calling (non-main) thread until the message arrives.
 */
public class ResultHolder {

    private final BlockingQueue<Message> queue = new LinkedBlockingQueue<Message>();
    private final HandlerThread thread;
    private final Messenger messenger;

    public ResultHolder() {
        thread = new HandlerThread("ct-result");
        thread.start();
        messenger = new Messenger(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                queue.offer(Message.obtain(msg));
            }
        });
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public Message awaitMessage() {
        try {
            return queue.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            thread.quitSafely();
        }
    }
}
