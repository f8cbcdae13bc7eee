/*
 * A plain holder pairing a level string with an integer increase count.
 */
package com.talnodex.report.firstpage;

import com.talnodex.util.NoProguard;

@NoProguard
public class CustRptMonthIncrseaseService {
    private String c_level;
    private int increase_num;

}
