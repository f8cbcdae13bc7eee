/*
 * Implements SignDataLoader with a load that returns at once, touching neither the parameters nor
 * the callback, so callers get no result from it.
 */
package com.talnodex.desktop_widget.sign_manage.data;

import android.content.Context;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.report.module.sign.entity.AttendanceResult;

import java.util.Map;

public class NullSignDataLoader implements SignDataLoader
{

	@SuppressWarnings({ "unused", "FieldCanBeLocal" })
	private final Context context;
	
	public NullSignDataLoader(Context context) {
		this.context = context;
	}
	
	@Override
	public void load(Map<String, ?> params, DataCallback<AttendanceResult> callback)
	{
		
	}

}
