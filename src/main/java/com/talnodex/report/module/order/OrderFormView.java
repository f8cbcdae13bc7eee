/*
 * Specializes ReportView for screens that receive OrderStatistics data.
 */
package com.talnodex.report.module.order;

import com.talnodex.report.ReportView;
import com.talnodex.report.module.order.model.OrderStatistics;

public interface OrderFormView extends ReportView<OrderStatistics> {
}
