package com.zalvafen.sdk_auth_ui.request;

/**
 * 占位类。
 */
class Placeholder {
}
