/*
 * Moves a schedule's start and end times by a number of minutes and posts the new times to the
 * server. changeScheduleTime shows loading and returns early when there is no network or no
 * entity. For repeating schedules (isRepeat "1") it also sends the upFlag and the unshifted times.
 * The response either calls onTimeChanged or shows an error toast through showError.
 */
package com.talnodex.visit.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.UrlConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.NetworkUtil;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.view.ScheduleTimeShiftView;
import com.loopj.android.http.RequestParams;

import java.util.TimerTask;

public class ScheduleTimeShiftPresenter extends BasePresenter<ScheduleTimeShiftView> {

  public ScheduleTimeShiftPresenter(ScheduleTimeShiftView view) {
    attach(view);
  }

  public void changeScheduleTime(final Activity activity, ScheduleEntity entity, int minutes,
                                 String scheduleType) {

    getView().showLoading();
    if (!NetworkUtil.isNetworkAvailable(activity)) {
      getView().hideLoading();
      ToastUtils.showToast((Context) activity, R.string.net_error);
      return;
    }
    if (entity == null) {
      getView().hideLoading();
      return;
    }
    // Minutes become milliseconds with long arithmetic: 30 gives 1,800,000 ms and -15 gives
    // -900,000 ms, so start and end move by the same amount and the duration is kept.
    long offset = minutes * 60L * 1000L;
    RequestParamBuilder paramBuilder = RequestParamBuilder.create();
    paramBuilder.put("scheduleId", (Object) entity.getScheduleId());
    paramBuilder.put("id", (Object) entity.getScheduleId());
    paramBuilder.put("startTime", entity.getStartTime() + offset);
    paramBuilder.put("endTime", entity.getEndTime() + offset);
    if ("1".equals(entity.getIsRepeat())) {
      paramBuilder.put("upFlag", (Object) scheduleType);
      paramBuilder.put("oldStartTime", entity.getStartTime());
      paramBuilder.put("oldEndTime", entity.getEndTime());
    }
    RequestParams params = paramBuilder.build();
    SOSApplication.getInstance().getHttpClient()
        .post(activity, UrlConfig.getScheduleTimeUpdateUrl(), params, new RemoteResultHandler<JsonElement>() {
          @Override protected void onSuccess(RemoteResult<JsonElement> result, String rawResponse) {
            handleResult(result, rawResponse);
          }

          protected void handleResult(RemoteResult<JsonElement> result, String rawResponse) {
            getView().hideLoading();
            if (result.isSuccess()) {
              getView().onTimeChanged();
            } else {
              showError(activity, result.getDesc());
            }
          }

          @Override protected void onFailure(int statusCode, boolean isNetworkError,
                                             String rawBody) {
            getView().hideLoading();
            // Transport failures pass null, so the default failure text is shown.
            showError(activity, null);
          }
        });

  }

  /**
   * Shows the server's message when it is non-empty, otherwise the default failure text; for
   * example, null or "" falls back to the string resource. The TimerTask serves only as a Runnable
   * for runOnUiThread and is never scheduled on a timer.
   */
  private void showError(final Activity activity, final String error) {
    activity.runOnUiThread(new TimerTask() {
      @Override
      public void run() {
        String tip = StringResources.getString(R.string.tuichirichengkaishishijianshibai);
        if (!TextUtils.isEmpty(error)) {
          tip = error;
        }
        ToastUtils.showToastText(activity, tip);
      }
    });
  }

}
