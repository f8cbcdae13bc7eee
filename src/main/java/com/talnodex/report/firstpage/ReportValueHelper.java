package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ReportValueHelper {
	
	/**
	 * A card's subtitle: while the report server rests, its rest times with the waiting tip, else when the
	 * data were counted.
	 */
	public static String waitingOrCountedTip(boolean resting, String beginTime, String endTime, long updatedTime) {
		return resting
				? beginTime + "-" + endTime + StringResources.getString(R.string.report_data_waiting_tip)
				: StringResources.getString(R.string.tongjiyu)
				+ DateUtils.formatTimeOfDay(updatedTime);
	}

	public String defaultIfEmpty(String val) {
		return TextUtils.isEmpty(val) ? "0" : val;
	}

	/**
	 * A card's number as shown: "0" when there is none.
	 */
	public String formatValue(String val) {
		return defaultIfEmpty(val);
	}

	/**
	 * Parses sourceDate with formatString and returns it as two-digit month/day ("MM/dd"). Returns
	 * "" if parsing fails.
	 */
	public static String formatDate(String sourceDate, String formatString){
		SimpleDateFormat sdf = new SimpleDateFormat(formatString);
		SimpleDateFormat format2 = new SimpleDateFormat("MM/dd");
		String ret = "";
		try {
			ret = format2.format(sdf.parse(sourceDate));
		} catch (ParseException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return ret;
	}

}
