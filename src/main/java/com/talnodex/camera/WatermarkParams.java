/*
 * Show flags and text for name, time and place watermarks.
 */
package com.talnodex.camera;

public class WatermarkParams {
    boolean showName;
    String watermarkName;
    boolean showTime;
    String watermarkTime;
    boolean showPlace;
    String watermarkPlace;
}
