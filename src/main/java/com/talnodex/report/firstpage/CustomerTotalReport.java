package com.talnodex.report.firstpage;


/**
 * The customer total report (客户总量) of one level; it carries the 'by affiliation' setting it was computed with.
 */
public class CustomerTotalReport extends CustomerAddReport {
    private String byAffiliation;

    public String getByAffiliation() {
        return byAffiliation;
    }

    public void setByAffiliation(String byAffiliation) {
        this.byAffiliation = byAffiliation;
    }
}
