package com.talnodex.datareport.event;

/**
 * Posted when a server push has refreshed the data reports and the home page data.
 */
public class DataReportCompleteEvent {
}
