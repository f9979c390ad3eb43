package com.zalvafen.service.auth.event;

import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.reporter.ActionReportManager;

/**
 * Queues an action report for an auth-related user event (a share or play request, by its action
 * code); the report manager uploads the queue with the other action reports.
 */
public class AuthEventReporter {

    public void report(int actionCode) {
        ActionReportManager.getInstance().getActionReports().add(new ActionReport(actionCode, null));
    }
}
