/*
 * Fetches attendance through AttendanceApi and adapts the API's RemoteResultHandler callbacks to
 * the widget's DataCallback. A reported success is checked again for its success flag and
 * converted data before callback.onSuccess runs, and anything else ends in callback.onFailure.
 * Each path logs under the Widget tag and flushes the log before calling back.
 */
package com.talnodex.desktop_widget.sign_manage.data;

import android.content.Context;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.location.page.newattendance.api.AttendanceApi;
import com.talnodex.log.Logger;
import com.talnodex.report.module.sign.entity.AttendanceResult;

import java.util.Map;

/**
 * 考勤通过远程加载数据
 *
 */
public class RemoteSignDataLoader implements SignDataLoader
{

	private final Context context;

	AttendanceApi attendanceApi;

	public RemoteSignDataLoader(Context context)
	{
		this.context = context;

		attendanceApi = new AttendanceApi();
	}

	@Override
	public void load(Map<String, ?> params, final DataCallback<AttendanceResult> callback)
	{
		attendanceApi.loadAttendance(

				new RemoteResultHandler<AttendanceResult>()
				{
					@Override
					protected void onSuccess(RemoteResult<AttendanceResult> data, String msg)
					{
						RemoteResult result = (RemoteResult) data;
						handleResult(result, msg);
					}

					@SuppressWarnings("unchecked")
					protected void handleResult(RemoteResult<AttendanceResult> result, String msg)
					{
					    Logger.log("Widget", "考勤网络请求1级回调onSuccess");
						// A transport-level success can still carry a failed result or no
						// converted data, and both become onFailure with code -1 and the server
						// message.
						if (!result.isSuccess() || result.getConvertedData() == null)
						{
                            Logger.log("Widget", "考勤网络请求2级回调onFailure");
                            Logger.flush();
							callback.onFailure(-1, msg);
							return;
						}
						AttendanceResult attendanceResult = result.getConvertedData();
						if (attendanceResult != null)
						{
                            Logger.log("Widget", "考勤网络请求2级回调onSuccess");
                            Logger.flush();
							callback.onSuccess(attendanceResult);
						}
					}

					@Override
					protected void onFailure(int code, boolean isLogout, String msg)
					{
                        // Request failures pass their own code and message through unchanged, and
                        // the isLogout flag is not forwarded.
                        Logger.log("Widget", "考勤网络请求1级回调onFailure");
                        Logger.flush();
						callback.onFailure(code, msg);
					}
				}
		);

	}

}
