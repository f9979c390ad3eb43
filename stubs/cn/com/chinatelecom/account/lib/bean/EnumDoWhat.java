// Stand-in for the China Telecom account SDK's EnumDoWhat (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.bean;

/**
 * What a web page of the SDK is opened for: the "my" home page, another "my" page, a plain page.
 */
public enum EnumDoWhat {
    myPageIndex, myPageNotIndex, normalWap
}
