package com.zalvafen.sdk_auth_ui.config;

/**
 * Fixed values of the SDK's requests.
 */
public class Constants {
    /**
     * The SDK's own channel id is not carried here; ApiRequest drops blank parameters before
     * signing, so requests go out without one.
     */
    public static final String CHANNEL_ID = "";
}
