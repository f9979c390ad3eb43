// Stand-in for the wbtech BI analytics SDK (com.wbtech.bi), which no registry serves: how events are sent.
package com.wbtech.bi;

public enum SendPolicy {
    BATCH,
    REALTIME
}
