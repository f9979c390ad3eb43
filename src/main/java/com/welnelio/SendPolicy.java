package com.welnelio;

/** 发送策略：批量发送或实时发送。 */
public enum SendPolicy {
    BATCH, REALTIME
}
