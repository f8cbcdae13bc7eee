package com.talnodex.enterprisemanager.view;

import com.talnodex.enterprisemanager.entity.EmployeeLimitResult;

/**
 * Receives the employee limit statistics that EnterpriseManagerPresenter loads.
 */
public interface EmployeeLimitListener {

    void onEmployeeLimitLoaded(EmployeeLimitResult result);
}
