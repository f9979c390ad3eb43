package com.mellerex.network.stat;

import android.content.Context;

import com.mellerex.network.db.ActionStatService;
import com.mellerex.network.model.Event;
import com.mellerex.network.util.DateUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * 记录未捕获的异常为 "crash" 事件，再交给原有的处理器。
 */
final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    UncaughtHandler(Context context) {
        this.context = context;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            Event event = new Event();
            event.eventId = "crash";
            event.time = DateUtils.format(new Date());
            event.index = ex.getClass().getName();
            event.attachment = writer.toString();
            ActionStatService.getInstance(context).saveEvent(event);
        } catch (Exception ignore) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
