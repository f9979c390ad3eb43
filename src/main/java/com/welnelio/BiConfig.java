package com.welnelio;

import com.zalvafen.video.config.ServerConfig;

/**
 * 统计的开关、发送策略与版本。
 */
class BiConfig {
    static boolean enabled = true;
    static SendPolicy reportPolicy = SendPolicy.BATCH;
    static final String version = "1.0";

    /** 统计数据的上报地址，取自服务器设置。 */
    static String serverUrl() {
        return ServerConfig.getInstance().getStatsUrl();
    }
}
