/*
 * Plain holder: an id plus increment, total, date and level strings.
 */
package com.talnodex.report.firstpage;

import com.talnodex.util.NoProguard;

@NoProguard
public class CustRptService {
    private int id;
    private String incNum;
    private String allNum;
    private String date;
    private String level;
}
