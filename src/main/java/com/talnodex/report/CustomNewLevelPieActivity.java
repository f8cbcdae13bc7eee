package com.talnodex.report;

/**
 * The customers entered this month (the new-customer card opens it, extra "level" as for all
 * customers): the customer level report counting only them, their map with the new customers.
 */
public class CustomNewLevelPieActivity extends CustomLevelPieActivity {

    @Override
    protected boolean newCustomersOnly() {
        return true;
    }
}
