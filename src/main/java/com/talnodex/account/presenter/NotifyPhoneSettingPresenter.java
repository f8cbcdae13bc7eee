/*
 * Builds an AccountDetail whose only set content is a CompanyInfo holding the given company name,
 * contact and phone. It saves that through AccountRepository on an io thread. On the main thread
 * it then either hands the view a PreShowMsgEntity with the same three values or shows the error
 * message as a toast.
 */
package com.talnodex.account.presenter;

import com.talnodex.account.NotifyPhoneSettingView;
import com.talnodex.account.data.AccountRepository;
import com.talnodex.account.entity.AccountDetail;
import com.talnodex.account.entity.AccountInfo;
import com.talnodex.account.entity.PreShowMsgEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Saves the company name, contact and phone that the account-opening SMS names.
 */
public class NotifyPhoneSettingPresenter {
    private final NotifyPhoneSettingView view;
    private final AccountRepository repository = AccountRepository.create();

    public NotifyPhoneSettingPresenter(NotifyPhoneSettingView view) {
        this.view = view;
    }

    public void save(final String companyName, final String contact, final String phone) {
        AccountInfo.CompanyInfo companyInfo = new AccountInfo.CompanyInfo();
        companyInfo.setCompanyName(companyName);
        companyInfo.setContact(contact);
        companyInfo.setTelephone(phone);
        // Only companyInfo is set on the detail; its other fields keep whatever AccountDetail
        // starts with.
        AccountDetail detail = new AccountDetail();
        detail.setCompanyInfo(companyInfo);
        repository.saveNoticeConfig(detail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        // The entity is built from the method's arguments, not from anything the
                        // save returns.
                        view.onSettingSaved(new PreShowMsgEntity(companyName, contact, phone));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showToast(throwable.getMessage());
                    }
                });
    }
}
