/*
 * Posts an approval reason for an examine id and reports the outcome through mHandler as a message
 * code. A network check runs first, and the request is sent only when the network is available.
 * The HTTP client is fetched on demand. cancelPending cancels requests for a context and drops the
 * client, so the next submitReason fetches it again.
 */
package com.talnodex.userdefined.approve.remote;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.BaseLogicManager;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.util.NetworkUtil;
import com.loopj.android.http.RequestParams;

public class ApproveReasonRequest extends BaseLogicManager {

	public ApproveReasonRequest(UiHandler handler) {
		super(handler);
	}

	public void submitReason(String examineId, String reason) {

		// Needed because cancelPending sets the client to null after cancelling.
		if (null == httpClient) {
			httpClient = SOSApplication.getInstance().getHttpClient();
		}

		boolean netState = NetworkUtil
				.isNetworkAvailable(SOSApplication.getAppContext());

		if (netState) {
			RequestParamBuilder univParaEntity = RequestParamBuilder.create();
			univParaEntity.put("reason", reason);
			univParaEntity.put("examineId", examineId);
			RequestParams params = univParaEntity.build();
			httpClient.post(SOSApplication.getAppContext(), AppConfig.getApproveReasonUrl(), params, new RemoteResultHandler<String>() {
				// 消息码：0 成功，1 失败
				protected void handleResult(RemoteResult<String> result, String message) {
					// A server reply is judged by result.isSuccess(), and a transport failure in
					// onFailure reports the same code as a failed reply.
					if (result.isSuccess()) {
						mHandler.obtainMessage(0).sendToTarget();
					} else {
						mHandler.obtainMessage(1).sendToTarget();
					}
				}

				@Override
				protected void onSuccess(RemoteResult<String> o, String message) {
					handleResult(o, message);
				}

				@Override
				protected void onFailure(int statusCode, boolean retryable, String message) {
					mHandler.obtainMessage(1).sendToTarget();
				}
			});
		} else {
			// 消息码 2：网络不可用
			mHandler.obtainMessage(2)
					.sendToTarget();
		}
	}

	public void cancelPending(Context context) {
		// Does nothing when no client is held; otherwise it cancels the context's requests and
		// clears the field.
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
			httpClient = null;
		}
	}

}
