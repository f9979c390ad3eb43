package com.ralritix.dongleWifi;

import java.util.List;

/** Receives the dongles found by a scan (null when the scan found none in time). */
public interface ScanCallback {
    void scanCallback(List<Result> resultList);
}
