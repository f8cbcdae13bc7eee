/*
 * Declares two view contracts for visit and schedule pages, with no implementation in these files.
 * View covers route saving, sign-in, the schedule's fields and action buttons, contacts, location
 * and timing read-backs; View2 is the detail-page contract. Both combine show/hide style commands
 * with a few getters through which a caller reads the page's router, UI handler and elapsed times.
 */
package com.talnodex.visit.presenter;

import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.dao.PointInfo;
import com.talnodex.entity.ScheduleRefreshEvent;
import com.talnodex.entity.schedule.ScheduleRecordItem;
import com.talnodex.visit.di.CrmProjectRouter;
import com.talnodex.visit.entity.ScheduleCustomerContact;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.ScheduleVisitRecord;
import com.talnodex.visit.entity.VisitSignInfo;

import java.util.ArrayList;
import java.util.List;

public interface VisitContract {
  /**
   * Several members come in pairs that a caller opens and closes: showLoading/hideLoading,
   * showWarning/hideWarning and showDialog/dismissDialog.
   */
  interface View {

    void showLoading();

    void hideLoading();

    void showRouteSaved();

    void showRouteSaveFailed();

    void showSignInSuccess();

    void showSignInFailed();


    void showTitle(String day);

    void showDate(String date);

    void showStatus(ScheduleEntity schedule);

    void showTime(String s);

    void showNote(ScheduleEntity schedule);

    void showReschedule(ScheduleEntity schedule);

    void showCancel(ScheduleEntity schedule);

    void showCheckIn(ScheduleEntity schedule);

    void showArrived(ScheduleEntity schedule);

    void showFinish(ScheduleEntity schedule);

    void showCheckOut(ScheduleEntity schedule);

    void showCustomerName(String customerName);

    void showAddress(String address);

    /**
     * getRouter and getUiHandler hand the page's router and UI handler to the caller.
     */
    CrmProjectRouter getRouter();

    void showRouteDetail(ScheduleEntity schedule);

    UiHandler getUiHandler();

    void showVisitDetail(ScheduleEntity schedule);

    void showCustomerNote(ScheduleEntity schedule);

    void showPhotos(ScheduleEntity schedule);

    void showSignature(ScheduleEntity schedule);

    void showHint(String remark);

    void setButtonsEnabled(boolean enabled, boolean fromCache);

    void showVisitStarted();

    void showVisitEnded();

    void showRecordItems(List<ScheduleRecordItem> recordItems);

    /**
     * Timing is held by the page: getStartTimestamp and getElapsedTime return long values that a
     * caller reads back, and onTimeChanged tells the page its time has changed.
     */
    long getStartTimestamp();

    void onTimeChanged();

    long getElapsedTime();


    void showContacts(ArrayList<ScheduleCustomerContact> contacts);

    void showLocation(PointInfo location);


    /**
     * Receives the check-in information, its remark, the default check-out location and the
     * check-out remark in one call.
     */
    void showSignInInfo(final VisitSignInfo visitSignInfo, final String checkInRemark,
                        final PointInfo checkOutDefaultLocation, final String checkOutRemark);

    void showVisitRecord(final ScheduleVisitRecord entity, CustomerDetail customerDetail,
                         boolean drawerOpen);

    void showCustomerDetail(CustomerDetail customerDetail);

    void showScheduleCustomer(ScheduleEntity entity, CustomerDetail customer);

    void showScheduleCustomerDetail(ScheduleEntity entity, CustomerDetail customer,
                                    boolean drawerToCustomerInfo);

    void showSchedule(ScheduleEntity entity);

    void showMessage(String message);

    /**
     * The status display takes a remoteVisitEnabled flag; the message variant below takes
     * isSynVisitSign and a text instead.
     */
    void showScheduleStatus(ScheduleEntity scheduleEntity, boolean remoteVisitEnabled);

    void showScheduleStatusMessage(ScheduleEntity scheduleEntity, boolean isSynVisitSign, String message);

    void showRemark(String sign);

    void showNoData();

    void refreshUi();

    void hideKeyboard();

    void showNoRepeat(ScheduleEntity entity);

    void showRepeat(ScheduleEntity repeat);

    void showWarning();

    void hideWarning();

    void dismissDialog();

    void showDialog();
  }

  /**
   * 日程(拜访)详情页: VisitDetailPresenter 通过它更新页面、打开其他页面和读回计时。
   */
  interface View2 {

    /**
     * View2 names its router getter getCrmProjectRouter, while View uses getRouter.
     */
    CrmProjectRouter getCrmProjectRouter();

    UiHandler getUiHandler();

    void openCustomerById(String customerId);

    void openChooseEmployee(ScheduleEntity scheduleEntity);

    void showMessage(String message);

    void openProjectSchedule(ScheduleEntity scheduleEntity);

    void openCustomerSchedule(ScheduleEntity scheduleEntity);

    /**
     * mustReport travels with the start-of-visit location request; endVisitLocation has no such
     * flag.
     */
    void startVisitLocation(ScheduleEntity scheduleEntity, CustomerDetail customerDetail, boolean mustReport);

    void endVisitLocation(ScheduleEntity scheduleEntity, CustomerDetail customerDetail);

    void showOperMenu(ScheduleEntity scheduleEntity);

    void shareSchedule(ScheduleEntity scheduleEntity);

    /**
     * upFlag: "1" 只改本次, "0" 改全部重复日程
     */
    void editSchedule(ScheduleEntity scheduleEntity, boolean partial, String upFlag);

    void showEditTip(ScheduleEntity scheduleEntity, boolean partialEdit);

    void showCancelDialog(ScheduleEntity scheduleEntity);

    void showCancelRouteDialog(ScheduleEntity scheduleEntity);

    /**
     * Two flags let the page pass refresh and partial-edit state back when it finishes.
     */
    void finishWithResult(boolean needRefresh, boolean partialEdit);

    void showCancelDayDialog(ScheduleEntity scheduleEntity);

    void exitPage();

    void enableOperButton();

    void openLocationReport(ScheduleVisitRecord record, CustomerDetail customerDetail, boolean closeDialog);

    void showCustomerContacts(ArrayList<ScheduleCustomerContact> customerContacts);

    void forwardSchedule(ScheduleEntity scheduleEntity);

    void openMapPoint(PointInfo pointInfo);

    void showProgressDialog();

    void hideProgressDialog();

    void showCustomerDeleted();

    void showProjectDeleted();

    void showMustReportTip();

    void showDialogTip(String msg);

    void showSignOutDialog(VisitSignInfo signInfo, String point, PointInfo closePoint, String title);

    void showRefuseDialog(ScheduleEntity scheduleEntity);

    void showLoading();

    void showNotExecutorTip();

    void showNetworkTip(String reason);

    void showHistoryError();

    void showNetError();

    void showCurrentUnnormal();

    void showReplySuccess();

    void showVisitTip(String reason);

    void showRouteTip(String reason);

    void showScheduleTip(String reason);

    void showVisitOrderTip(String orderType);

    void showUnnormalTip();

    void showLoadingState();

    /**
     * Load and operation outcomes hand the affected ScheduleEntity back to the page.
     */
    void onScheduleLoaded(ScheduleEntity scheduleEntity);

    void onOperSuccess(ScheduleEntity scheduleEntity);

    void onOperFailed(ScheduleEntity scheduleEntity);

    /**
     * Uses ScheduleRefreshEvent.ScheduleRecordItem, a different type from the
     * com.talnodex.entity.schedule ScheduleRecordItem taken by View.showRecordItems.
     */
    void showVisitRecords(List<ScheduleRefreshEvent.ScheduleRecordItem> items);

    void loadWebDetail(ScheduleEntity scheduleEntity);

    void showComment(ScheduleEntity schedule);

    void updateCustomerState(CustomerDetail customerDetail);

    void bindSchedule(ScheduleEntity scheduleEntity);

    /**
     * Two duration read-backs, getVisitDurationMillis and getVisitElapsed, both return long values
     * from the page.
     */
    long getVisitDurationMillis();

    void showFinishDialog();

    long getVisitElapsed();
  }
}
