package com.talnodex.work.entity;

import java.io.Serializable;

/**
 * A summary of the user's work that the customer data source may fetch; no caller reads a field of
 * it yet.
 */
public class WorkSummary implements Serializable {
}
