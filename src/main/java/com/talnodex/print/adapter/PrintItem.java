package com.talnodex.print.adapter;

/**
 * One item of a print page, handed to {@link com.talnodex.print.view.PrintPageView} in pages.
 */
public class PrintItem {
}
