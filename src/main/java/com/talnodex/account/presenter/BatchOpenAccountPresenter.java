/*
 * Runs the batch-opening screen. loadAccount and loadPreShowMsg each fetch one reply on an io
 * thread and hand it to the view on the main thread. openAccount builds the request, checks a new
 * prefix first and then opens the accounts. Any failure, including a taken prefix, reaches the
 * view as a toast of the error message. savedPrefix is shared between loadAccount and openAccount
 * and decides whether the check runs.
 */
package com.talnodex.account.presenter;

import com.talnodex.account.BatchOpenAccountView;
import com.talnodex.account.data.AccountRepository;
import com.talnodex.account.entity.AccountPrefixInfo;
import com.talnodex.account.entity.BatchOpenAccountRequest;
import com.talnodex.account.entity.NoticeConfigCompanyInfo;
import com.talnodex.account.entity.PreShowMsgEntity;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Batch opening of the customers' order accounts: the enterprise's account prefix, the SMS preview, and
 * the opening itself, which checks a new prefix first.
 */
public class BatchOpenAccountPresenter {
    private final BatchOpenAccountView view;
    /**
     * Created with the presenter, so every call of this presenter goes through the same
     * repository.
     */
    private final AccountRepository repository = AccountRepository.create();
    /** The prefix the server already holds; a new one is checked before the opening. */
    private String savedPrefix;

    public BatchOpenAccountPresenter(BatchOpenAccountView view) {
        this.view = view;
    }

    /**
     * Shared by all three requests; it shows the throwable's message, so the text the user sees is
     * whatever the failing step put into its exception.
     */
    private final Consumer<Throwable> showError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            view.showToast(throwable.getMessage());
        }
    };

    public void loadAccount() {
        repository.getAccountPrefix()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AccountPrefixInfo>() {
                    @Override
                    public void accept(AccountPrefixInfo info) {
                        // Stored even when empty, so an empty prefix typed again skips the check;
                        // before this reply arrives savedPrefix is null and any prefix gets
                        // checked.
                        savedPrefix = info.getAccountPrefix();
                        view.fillAccount(savedPrefix);
                    }
                }, showError);
    }

    public void loadPreShowMsg() {
        repository.getNoticeConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NoticeConfigCompanyInfo>() {
                    @Override
                    public void accept(NoticeConfigCompanyInfo info) {
                        view.showPreShowMsg(new PreShowMsgEntity(info.getCompanyName(), info.getContact(), info.getTelephone()));
                    }
                }, showError);
    }

    public void openAccount(final String account, String password, boolean notifyCustomer) {
        final BatchOpenAccountRequest request = new BatchOpenAccountRequest(account, password, notifyCustomer);
        // The check runs only when the typed prefix differs from the saved one: with "ab" saved,
        // "ab" skips it and "cd" triggers checkAccountPrefix.
        Completable checked = account.equals(savedPrefix) ? Completable.complete()
                : repository.checkAccountPrefix(account).flatMapCompletable(new Function<Boolean, CompletableSource>() {
                    @Override
                    public CompletableSource apply(Boolean free) {
                        // true lets the chain go on; false fails it with the order_account_tip_1
                        // text, which showError then shows as a toast.
                        return free ? Completable.complete()
                                : Completable.error(new RuntimeException(StringResources.getString(R.string.order_account_tip_1)));
                    }
                });
        // andThen subscribes to the batch opening only after the check completes, so a taken
        // prefix never reaches the opening request.
        checked.andThen(repository.batchOpenAccount(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        // Recording the prefix on success means a second opening with "cd" skips
                        // the server check.
                        savedPrefix = account;
                        view.onOpenSuccess();
                    }
                }, showError);
    }
}
