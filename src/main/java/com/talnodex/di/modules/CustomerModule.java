/*
 * Binds the objects customer screens use: CustomerDataSource to a new CustomerRepository, the list
 * presenter to a new CustomerListPresenterImpl and the detail presenter interface to a new
 * CustomerDetailPresenter. None is scoped, so each injection gets its own object. The industry
 * menu list and the contact data manager are bound to null.
 */
package com.talnodex.di.modules;

import android.support.annotation.Nullable;

import com.talnodex.customer.data.source.CustomerDataSource;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.deprecated._customer.presenter.CustomerListPresenter;
import com.talnodex.deprecated._customer.presenter.CustomerListPresenterImpl;
import com.talnodex.deprecated._customer.model.CustomerContactDataManager;
import com.talnodex.deprecated._customernew.presenter.CustomerDetailPresenter;
import com.talnodex.deprecated._customernew.presenter.ICustomerDetailPresenter;
import com.talnodex.widget.popMenu.entity.MenuItem;

import dagger.Module;
import dagger.Provides;

import java.util.List;

@Module
public class CustomerModule {


    @Provides
    CustomerDataSource provideCustomerDataSource() {
        return new CustomerRepository();
    }

    @Provides
    @Nullable
    public List<MenuItem> provideIndustrys() {
        return null;
    }

    @Provides
    CustomerListPresenter provideICustomerListPresenter() {
        return new CustomerListPresenterImpl();
    }

    @Provides
    ICustomerDetailPresenter provideCustomerDetailPresenter() {
        return new CustomerDetailPresenter();
    }

    @Provides
    @Nullable
    public CustomerContactDataManager provideICustomerContactDataManager() {
        return null;
    }


}
