package com.talnodex.report;

import android.app.Activity;
import android.content.Context;

import com.talnodex.duang.DuangSendActivity;

import java.util.ArrayList;

/**
 * Reaches a group of employees of a report: a DUANG (必达) message to them.
 */
public class CommunicateHelper {

    public static void start(Context context, ArrayList<String> empCodes) {
        if (context instanceof Activity && empCodes != null && !empCodes.isEmpty()) {
            DuangSendActivity.sendToEmployees((Activity) context, empCodes);
        }
    }
}
