/*
 * Lets the user set an order-level custom discount, either as a money amount or as a rate, and
 * submits it to the cart. initData reads the current figures from the CartCalculator for the cart
 * type in the arguments. onViewCreated shows them and adds watchers that keep the amount and rate
 * fields in step. Confirming runs CartRemoteApi.calculateWithDiscount on an IO thread behind a
 * loading dialog. On success this dialog closes; on failure a toast shows the message.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.api.CartRemoteApi;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CustomizeDiscount;
import com.talnodex.purchase_sale_stock.order.data.enums.DiscountType;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.util.DecimalParser;
import com.talnodex.util.NumberFormatter;
import com.talnodex.util.SimpleTextWatcher;
import com.talnodex.widget.dialogfragment.CustomDialogFragment;
import com.talnodex.widget.dialogfragment.helper.DialogShower;


import java.math.BigDecimal;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ChangeOrderDiscountInfoDialog extends BaseDialogFragment {

  private BigDecimal total;
  private DiscountType discountType;
  private BigDecimal discountMoney;
  /**
   * Held in percent units, the calculator's fraction times PERCENT_BASE. The watchers treat it as
   * the share of the total still paid, not the share taken off. submitDiscount divides it back
   * into a fraction.
   */
  private BigDecimal discountRate;
  private CartCalculator cartCalculator;
  private CartRemoteApi cartHandler;
  private CustomDialogFragment loadingDialog;
  private Disposable submitDisposable;

  /**
   * The cart type travels in the arguments bundle under cart_type, so it survives fragment
   * recreation; initData reads it back from there.
   */
  public static ChangeOrderDiscountInfoDialog newInstance(CartType cartType) {
    Bundle args = new Bundle();
    args.putSerializable("cart_type", cartType);
    ChangeOrderDiscountInfoDialog fragment = new ChangeOrderDiscountInfoDialog();
    fragment.setArguments(args);
    return fragment;
  }

  private TextView cancelText;
  private TextView confirmText;

  private TextView hejiLabel;
  private TextView hejiValue;
  private RadioButton saleRadio;
  private RadioButton otherRadio;
  private EditText discountEdit;
  private EditText rateEdit;
  private RadioGroup typeGroup;

  private int maxDecimalDigits = 2;

  /**
   * Typing a dot into an empty field becomes 0. Input placed after the dot is dropped once
   * maxDecimalDigits digits already follow it. Anything else is kept by returning null. Example:
   * with 12.34 shown, a digit typed at position 5 is rejected, since 5 is past the dot at index 2
   * and 34 already has two digits, while one typed at position 1 is kept.
   */
  private InputFilter decimalFilter = (source, start, end, dest, dstart, dend) -> {
    if (dest.length() == 0 && source.equals(".")) {
      return "0.";
    }
    String[] splits = dest.toString().split("\\.");
    if (dstart > dest.toString().indexOf('.')) {
      if (
          (splits.length > 1) &&
          (splits[1].length() >= maxDecimalDigits)
      ) {
        return "";
      }
    }
    return null;
  };

  private InputFilter[] filters;

  @Override
  protected int getLayoutResId() {
    return R.layout.dialog_change_order_discount_info;
  }

  @Override
  protected void initData() {
    setStyle(STYLE_NO_TITLE, com.talnodex.api.R.style.DialogNoTitle);

    // The same calculator instance is handed to CartRemoteApi below, so the submission works on
    // the cart whose figures this dialog shows.
    cartCalculator = CartCalculator.getInstance((CartType) getArguments().getSerializable("cart_type"));
    total = cartCalculator.getOrderAmount();
    discountType = cartCalculator.getCustomizeDiscountType();
    // NONE is shown as MONEY, so a cart with no custom discount opens in amount mode.
    discountType = DiscountType.NONE == discountType ? DiscountType.MONEY : discountType;
    discountMoney = cartCalculator.getCustomizeDiscountAmount();

    discountRate = cartCalculator.getCustomizeDiscountRate().multiply(NumberFormatter.PERCENT_BASE);

    filters = new InputFilter[]{
        decimalFilter
    };

    cartHandler = new CartRemoteApi(cartCalculator);
  }

  @Override
  protected void initViews(View rootView) {
    hejiLabel = (TextView) rootView.findViewById(R.id.tv_heji_label);
    hejiValue = (TextView) rootView.findViewById(R.id.tv_heji_value);
    saleRadio = (RadioButton) rootView.findViewById(R.id.rb_sale);
    discountEdit = (EditText) rootView.findViewById(R.id.et_order_discount);
    otherRadio = (RadioButton) rootView.findViewById(R.id.rb_other);
    rateEdit = (EditText) rootView.findViewById(R.id.et_order_rate);
    typeGroup = (RadioGroup) rootView.findViewById(R.id.rg_type);
    cancelText = (TextView) rootView.findViewById(R.id.tv_cancel);
    confirmText = (TextView) rootView.findViewById(R.id.tv_confirm);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    discountEdit.setFilters(filters);
    rateEdit.setFilters(filters);

    hejiValue.setText(NumberFormatter.format(total, 2, true, true));
    saleRadio.setChecked(DiscountType.DISCOUNT != discountType);
    otherRadio.setChecked(DiscountType.DISCOUNT == cartCalculator.getCustomizeDiscountType());
    discountEdit.setEnabled(DiscountType.DISCOUNT != cartCalculator.getCustomizeDiscountType());
    rateEdit.setEnabled(DiscountType.DISCOUNT == cartCalculator.getCustomizeDiscountType());

    // The fields are filled before the text watchers below are added, so these first setText calls
    // trigger no recalculation.
    updateDiscountText();
    updateRateText();

    // Switching type only changes which field is editable and which watcher acts; the current
    // amount and rate keep their values.
    typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_sale) {
          discountType = DiscountType.MONEY;
          discountEdit.setEnabled(true);
          rateEdit.setEnabled(false);
        }
        else {
          discountType = DiscountType.DISCOUNT;
          discountEdit.setEnabled(false);
          rateEdit.setEnabled(true);
        }
      }
    });

    discountEdit.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // updateRateText below rewrites rateEdit, whose watcher acts only in DISCOUNT mode. These
        // opposite guards stop the two watchers from setting off each other back and forth.
        if (discountType == DiscountType.DISCOUNT) {
          // 当前是折扣类型 不需要更新
          return;
        }
        BigDecimal newDiscountMoney = DecimalParser.parse(s.toString().trim());
        // 优惠额超过总额
        if (newDiscountMoney.compareTo(total) > 0) {
          // 更新优惠额
          discountMoney = total;
          // Rewriting the field fires this watcher again with the total itself. That pass takes
          // the else branch and updates the rate, so clamping still leaves both fields consistent.
          updateDiscountText();
        } else {
          discountMoney = newDiscountMoney;
          // 更新优惠折扣
          if (BigDecimal.ZERO.compareTo(total) >= 0) {
            // A zero or negative total would make the division below fail, so the rate falls back
            // to PERCENT_BASE.
            discountRate = NumberFormatter.PERCENT_BASE;
          } else {
            // Paid share of the total, rounded half up to two places. Example, if PERCENT_BASE is
            // 100: total 200 and amount 50 give (200 - 50) * 100 / 200 = 75.00.
            discountRate = total.subtract(discountMoney).multiply(NumberFormatter.PERCENT_BASE).divide(total, 2, BigDecimal.ROUND_HALF_UP);
          }
          updateRateText();
        }
      }
    });

    rateEdit.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        if (discountType == DiscountType.DISCOUNT) {
          BigDecimal newDiscountRate = DecimalParser.parse(s.toString().trim());
          // 优惠率超过100%
          if (newDiscountRate.compareTo(NumberFormatter.PERCENT_BASE) > 0) {
            // 更新优惠率
            discountRate = NumberFormatter.PERCENT_BASE;
            // As with the amount, rewriting the clamped text re-enters this watcher with
            // PERCENT_BASE, and that pass updates the amount.
            updateRateText();
          } else {
            // The inverse of the amount watcher's formula, rounded half up to two places: with
            // PERCENT_BASE 100, total 200 and rate 75 give 200 * 25 / 100 = 50.00.
            discountRate = newDiscountRate;
            // 更新优惠额
            discountMoney = total.multiply(NumberFormatter.PERCENT_BASE.subtract(discountRate)).divide(NumberFormatter.PERCENT_BASE, 2, BigDecimal.ROUND_HALF_UP);
            updateDiscountText();
          }
        }
      }
    });

    cancelText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    confirmText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        submitDiscount();
      }
    });
  }

  private void updateRateText() {
    rateEdit.setText(NumberFormatter.formatWithDigits(discountRate, 0, 2, false, true));
  }

  private void updateDiscountText() {
    discountEdit.setText(NumberFormatter.formatWithDigits(discountMoney, 0, 2, false, false));
  }

  /**
   * Wraps the callback-based calculateWithDiscount in an Observable. It completes on success and
   * errors with the callback's message. It sends the current type, the amount and the rate turned
   * back into a fraction.
   */
  private void submitDiscount() {
    Observable.create(new ObservableOnSubscribe<Object>() {
      @Override
      public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
        cartHandler.calculateWithDiscount(
            new CustomizeDiscount(discountType, discountMoney, discountRate.divide(NumberFormatter.PERCENT_BASE)),
            true,
            new DataCallback() {
              @Override
              public void onSuccess(Object value) {
                emitter.onComplete();
              }

              @Override
              public void onFailure(int code, String message) {
                emitter.onError(new Exception(message));
              }
            }
        );
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
      // subscribeOn runs the call on an IO thread, while observeOn delivers the outcome on the
      // main thread, where the dialogs and toast can be touched.
      @Override
      public void onSubscribe(Disposable d) {
        // RxJava calls onSubscribe on the subscribing thread before the IO work starts, so the
        // loading dialog appears straight from the click; the disposable is kept for onDestroy.
        submitDisposable = d;
        showLoading();
      }

      @Override
      public void onNext(Object value) {

      }

      @Override
      public void onError(Throwable e) {
        // The dialog stays open after a failure, so the user can correct the values and confirm
        // again.
        hideLoading();
        ToastUtils.show(SOSApplication.getAppContext(), e.getMessage());
      }

      @Override
      public void onComplete() {
        hideLoading();
        // The state-loss variant avoids an exception if the result arrives after the host has
        // saved its state.
        dismissAllowingStateLoss();
      }
    });
  }

  @Override
  public void onDestroy() {
    // Disposing drops any result that arrives after destruction, so the observer no longer touches
    // this dialog.
    if (submitDisposable != null) {
      submitDisposable.dispose();
    }
    super.onDestroy();
  }

  private void hideLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismissAllowingStateLoss();
    }
  }

  private void showLoading() {
    // The first call creates and shows the loading dialog; later calls reshow the same instance
    // only when it is not already added.
    if (loadingDialog == null) {
      loadingDialog = DialogShower.showLoading(getChildFragmentManager(), null);
    } else {
      if (!loadingDialog.isAdded()) {
        loadingDialog.show(getChildFragmentManager(), "CustomDialogFragment");
      }
    }
  }
}
