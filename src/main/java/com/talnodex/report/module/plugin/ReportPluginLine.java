/*
 * Holds one line of a plugin report in serializable form: six text fields and a list of x/y data
 * points. The fields have only getters, so their values must be set outside this class. DataPoint
 * is the element type of that list.
 */
package com.talnodex.report.module.plugin;

import com.talnodex.util.NoProguard;

import java.io.Serializable;
import java.util.List;

@NoProguard
public class ReportPluginLine implements Serializable {
    private static final long serialVersionUID = 7922932085411265154L;

    private String title, color, subTitle1, subTitle2, rightNumber, rightDesc;

    private List<DataPoint> data;

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }

    public String getSubTitle1() {
        return subTitle1;
    }

    public String getSubTitle2() {
        return subTitle2;
    }

    public String getRightNumber() {
        return rightNumber;
    }

    public String getRightDesc() {
        return rightDesc;
    }

    public List<DataPoint> getData() {
        return data;
    }

    /**
     * A non-static inner class, so each DataPoint carries its enclosing ReportPluginLine, and
     * serializing a point also serializes that enclosing line.
     */
    public class DataPoint implements Serializable {
        private static final long serialVersionUID = -1582201790030661265L;
        private String x;
        private String y;

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }
    }

    /**
     * A name prefix that nothing in this class reads.
     */
    public static final String DIR_CACHE = "ReportPlugin_";
}
