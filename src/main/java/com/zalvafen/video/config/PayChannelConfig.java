package com.zalvafen.video.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-party payment channels offered in the pay choice: 1 Alipay, 2 WeChat Pay.
 */
public class PayChannelConfig {

    public static class PayChannel {
        private final int channelId;
        private final String channelName;
        private boolean enabled;

        public PayChannel(int channelId, String channelName) {
            this.channelId = channelId;
            this.channelName = channelName;
        }

        public int getChannelId() {
            return channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static final List<PayChannel> payChannels = new ArrayList<PayChannel>();

    static {
        payChannels.add(new PayChannel(1, "支付宝"));
        payChannels.add(new PayChannel(2, "微信支付"));
    }
}
