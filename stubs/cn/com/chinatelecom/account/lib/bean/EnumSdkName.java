// Stand-in for the China Telecom account SDK's EnumSdkName (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.bean;

/**
 * Which SDK the app set up: the account SDK itself, or a third party's (refused by Authorizer).
 */
public enum EnumSdkName {
    SDK_ACCOUNT, SDK_THIRD
}
