// Stand-in for the China Telecom account SDK's ParamConfigTask (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.ct;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.com.chinatelecom.account.lib.net.NetAccessRequest;

import org.json.JSONObject;

/**
 * Fetches one gateway parameter set (its "requestUrl", opened with its "key"). The first answer
 * with result 0 is handed to the Authorizer's waiting holder; when every set has failed an empty
 * answer is handed over instead.
 */
class ParamConfigTask implements Runnable {

    final Authorizer authorizer;
    final JSONObject param;
    final Messenger messenger;
    final int count;

    ParamConfigTask(Authorizer authorizer, JSONObject param, Messenger messenger, int count) {
        this.authorizer = authorizer;
        this.param = param;
        this.messenger = messenger;
        this.count = count;
    }

    @Override
    public void run() {
        JSONObject answer = NetAccessRequest.requestGet(param.optString("requestUrl"), param.optString("key"));
        boolean ok = answer.optInt("result", -1) == 0;
        JSONObject handOver = null;
        synchronized (authorizer) {
            if (authorizer.paramConfigReady) {
                return;
            }
            if (ok) {
                authorizer.paramConfigReady = true;
                handOver = answer;
            } else if (++authorizer.retryCount >= count) {
                authorizer.paramConfigReady = true;
                handOver = new JSONObject();
            }
        }
        if (handOver != null) {
            try {
                messenger.send(Message.obtain(null, 0, handOver));
            } catch (RemoteException e) {
                authorizer.paramConfigReady = false;
            }
        }
    }
}
