/*
 * Supplies extra text that StartReportTask encodes and uploads whenever its MD5 changes.
 */
package com.network.config;

public interface DataProvider {
    String getData();
}
