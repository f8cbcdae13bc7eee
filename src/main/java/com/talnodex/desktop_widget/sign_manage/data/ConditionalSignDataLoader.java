/*
 * Picks where the desktop widget's attendance data comes from. create() builds a remote loader and
 * a no-op loader from the application context, and load() checks connectivity before handing the
 * request and callback straight to the remote loader.
 */
package com.talnodex.desktop_widget.sign_manage.data;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.lib.common.utils.NetworkUtils;
import com.talnodex.report.module.sign.entity.AttendanceResult;

import java.util.Map;

public class ConditionalSignDataLoader implements SignDataLoader
{
	private final SignDataLoader remoteLoader;
	private final SignDataLoader localLoader;

	public static ConditionalSignDataLoader create()
	{
		// Taking the application context ties both loaders to the application's lifetime rather
		// than to a screen's.
		Context context = SOSApplication.getAppContext()
				.getApplicationContext();

		SignDataLoader remoteLoader = new RemoteSignDataLoader(context);
		SignDataLoader localLoader = new NullSignDataLoader(context);
		
		return new ConditionalSignDataLoader(remoteLoader, localLoader);
	}
	
	private ConditionalSignDataLoader(SignDataLoader remoteLoader,
			SignDataLoader localLoader) {
		this.remoteLoader = remoteLoader;
		this.localLoader = localLoader;
	}

	@Override
	public void load(Map<String, ?> params, DataCallback<AttendanceResult> callback)
	{
		// Connectivity is checked on every call, not once at creation, so a widget refresh made
		// after the network returns goes remote again.
		if (NetworkUtils.isNetworkAvailable(SOSApplication.getAppContext()))
		{
			remoteLoader.load(params, callback);
		}
	}
}
