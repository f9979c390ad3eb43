package com.mellerex.network.stat;

import com.mellerex.network.db.ActionStatService;
import com.mellerex.network.model.Event;

/**
 * 保存一条事件，随下次批量上传。
 */
final class EventTask implements Runnable {
    private final Event event;

    EventTask(Event event) {
        this.event = event;
    }

    @Override
    public void run() {
        try {
            ActionStatService.getInstance(NetStat.appContext).saveEvent(event);
        } catch (Exception ignore) {
        }
    }
}
