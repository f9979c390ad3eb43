// Stand-in for the China Telecom account SDK's UploadMessage (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.model;

/**
 * What the gateway authentication reports about its steps, for the page's event report.
 */
public class UploadMessage {

    public String preGetMobileResult = "";
    public String preFailMsg = "";
    public String successMsg = "";
    public String failMsg = "";
}
