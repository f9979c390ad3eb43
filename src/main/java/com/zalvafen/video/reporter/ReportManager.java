package com.zalvafen.video.reporter;

import com.zalvafen.video.beans.ActionReport;

import java.util.List;

/**
 * The list of pending action reports under the names the pages use; the list itself is
 * {@link ActionReportManager}'s, which uploads it.
 */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    public List<ActionReport> getReports() {
        return ActionReportManager.getInstance().getActionReports();
    }
}
