package com.talnodex.report.firstpage;

/**
 * The data a first-page report card binds.
 */
public interface CardItem {
}
