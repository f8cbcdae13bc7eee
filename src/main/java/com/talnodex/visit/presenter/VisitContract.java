package com.talnodex.visit.presenter;

import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.dao.PointInfo;
import com.talnodex.entity.schedule.ScheduleRecordItem;
import com.talnodex.visit.di.CrmProjectRouter;
import com.talnodex.visit.entity.ScheduleCustomerContact;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.ScheduleVisitRecord;
import com.talnodex.visit.entity.VisitSignInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * View lists everything a visit presenter may ask the screen to show, plus the few values it reads
 * back.
 */
public interface VisitContract {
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
     * getRouter, getUiHandler, getStartTimestamp and getElapsedTime return values to the caller.
     * The other methods return nothing.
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

    long getStartTimestamp();

    void onTimeChanged();

    long getElapsedTime();


    void showContacts(ArrayList<ScheduleCustomerContact> contacts);

    void showLocation(PointInfo location);


    /**
     * Check-in and check-out details arrive together in a single call.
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

    void showScheduleStatus(ScheduleEntity scheduleEntity, boolean remoteVisitEnabled);

    /**
     * isSynVisitSign and message are passed along with the schedule unchanged.
     */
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
}
