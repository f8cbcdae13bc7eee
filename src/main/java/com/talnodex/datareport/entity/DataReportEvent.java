package com.talnodex.datareport.entity;

/**
 * Posted when the list of data reports has been reloaded.
 */
public class DataReportEvent {
}
