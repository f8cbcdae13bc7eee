package com.talnodex.deprecated._customer.presenter;

import com.talnodex.visit.http.AgendaFilterPresenter;

/**
 * The customer list's agenda filters (SubAgendaFiltersEditActivity with PARAM_USEDIN 2): kept as the
 * schedule's are, under their own use (preference "agenda_filters_2").
 */
public class CustomerAgendaFilterPresenter extends AgendaFilterPresenter {
}
