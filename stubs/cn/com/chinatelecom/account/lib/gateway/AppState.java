// Stand-in for the China Telecom account SDK's AppState (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.gateway;

import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.model.UploadMessage;

/**
 * Follows a gateway authentication: the steps' report, then its answer (null when it failed) or a
 * cancel.
 */
public interface AppState {
    void onResult(AuthResultBean result);

    void onCancel();

    void onUploadMessage(UploadMessage message);
}
