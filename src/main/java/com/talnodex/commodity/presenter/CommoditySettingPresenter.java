/*
 * Edits commodity settings: loads the saved setting, applies toggles and decimal choices to a
 * working copy, and saves that copy only after the user confirms a dialog. The setting field holds
 * the loaded value, while editingSetting is the copy that each toggle changes and that showSetting
 * redraws. Most actions first check PermissionChecker and stop with a toast when it fails.
 * onMoreSettingClick stops silently instead, and the two decimal setters do not check at all.
 * Repository calls run on the cached thread pool, and all view updates are posted to the main
 * thread.
 */
package com.talnodex.commodity.presenter;

import android.graphics.Color;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.data.CommodityRepository;
import com.talnodex.commodity.data.CommodityRepositoryImpl;
import com.talnodex.commodity.view.CommoditySettingView;
import com.talnodex.commodity.util.PermissionChecker;
import com.talnodex.commodity.entity.CommodityConfig;
import com.talnodex.commodity.entity.CommoditySetting;
import com.talnodex.commodity.entity.SaveResult;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.widget.dialog.CommonDialogBuilder;
import com.talnodex.widget.dialog.ConfirmDialog2;

public class CommoditySettingPresenter extends BasePresenter<CommoditySettingView> implements CommoditySettingView.Actions {

    private CommodityRepository repository;

    /**
     * Working copy changed by the toggles and setters and passed to saveSetting; it starts as a
     * new CommodityConfig, so toggles made before a load act on that fresh object.
     */
    private CommoditySetting editingSetting;
    /**
     * Last loaded setting; it stays null until loadSettings succeeds, which is why the decimal
     * click handlers fall back to fixed values.
     */
    private CommoditySetting setting;

    public CommoditySettingPresenter(CommoditySettingView view) {
        attach(view);
        repository = new CommodityRepositoryImpl();
        editingSetting = new CommodityConfig();
    }

    @Override
    public void onPriceDecimalClick() {
        // Without permission only a toast is shown and the picker is never opened.
        if (!PermissionChecker.hasPermission()) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(getActivity(), StringResources.get(R.string.ninmeiyouquanxianxiugai));
                }
            });
            return;
        }
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // The picker starts from the loaded price decimals, falling back to 2 before any
                // load; it reads setting, not editingSetting, so an unsaved edit is not reflected
                // in the starting value.
                getView().setPriceDecimal(setting == null ? 2 : setting.getCommodityPriceDecimal());
            }
        });
    }

    @Override
    public void onAmountDecimalClick() {
        if (!PermissionChecker.hasPermission()) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(getActivity(), StringResources.get(R.string.ninmeiyouquanxianxiugai));
                }
            });
            return;
        }
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Same pattern for amount decimals, with a fallback of 0 when nothing has been
                // loaded.
                getView().setAmountDecimal(setting == null ? 0 : setting.getCommodityAmountDecimal());
            }
        });
    }

    @Override
    public void loadSettings() {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                getView().showLoading();
            }
        });
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                repository.getCommoditySetting(new DataCallback<CommodityConfig>() {
                    @Override
                    public void onSuccess(CommodityConfig data) {
                        // setting keeps the loaded object and editingSetting takes its values
                        // through setSetting before the view is redrawn, so later toggles start
                        // from the loaded state.
                        setting = data;
                        editingSetting.setSetting(setting);
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading();
                                // The loaded setting, not the working copy, is what the view shows
                                // after a load.
                                getView().showSetting(setting);
                            }
                        });
                    }

                    @Override
                    public void onError(int errCode, final String errMsg) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading();
                                // On failure setting stays as it was, possibly null, and
                                // editingSetting keeps whatever values it already had.
                                ToastUtils.show(getActivity(), errMsg);
                            }
                        });
                    }
                });
                // This check runs on the pool thread after getCommoditySetting returns, whatever
                // its result, so the no-permission state is shown even when loading fails.
                if (!PermissionChecker.hasPermission()) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().showNoPermission();
                        }
                    });
                }
            }
        });

    }

    @Override
    public void toggleCommodityImages() {
        if (!PermissionChecker.hasPermission()) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(getActivity(), StringResources.get(R.string.ninmeiyouquanxianxiugai));
                }
            });
            return;
        }
        // Only the working copy flips; nothing reaches the repository until the more-settings
        // dialog is confirmed.
        editingSetting.setEnableCommodityImages(!editingSetting.isEnableCommodityImages());
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                getView().showSetting(editingSetting);
            }
        });
    }

    @Override
    public void toggleMinOrderAmount() {
        if (!PermissionChecker.hasPermission()) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(getActivity(), StringResources.get(R.string.ninmeiyouquanxianxiugai));
                }
            });
            return;
        }
        // Turning the minimum order amount off needs confirmation through a dialog, while turning
        // it on flips at once.
        if (editingSetting.isEnableCommodityMinOrderAmount()) {
            new ConfirmDialog2(getActivity())
                    .setTitle(String.format(StringResources.get(R.string.guanbishangpinshezhitixing_), StringResources.get(R.string.qidingliang)))
                    .setMessage("")
                    .setNegativeText(com.talnodex.api.R.string.cancel).setNegativeColor(StringResources.getColor(com.talnodex.api.R.color.common_content))
                    .setPositiveText(R.string.shanchubingguanbi).setPositiveColor(StringResources.getColor(com.talnodex.api.R.color.main_red))
                    .setPositiveListener(v -> {
                        // The flag is toggled again inside the listener, reading its value at
                        // click time, and the redraw happens only after the positive button is
                        // pressed; cancelling leaves the flag unchanged.
                        editingSetting.setEnableCommodityMinOrderAmount(!editingSetting.isEnableCommodityMinOrderAmount());
                        postToMainThread(() -> {
                            getView().showSetting(editingSetting);
                        });
                    })
                    .show();
        } else {
            // The flag was off, so this toggle turns it on without asking.
            editingSetting.setEnableCommodityMinOrderAmount(!editingSetting.isEnableCommodityMinOrderAmount());
            postToMainThread(() -> {
                getView().showSetting(editingSetting);
            });

        }


    }

    @Override
    public void toggleMaxOrderAmount() {
        if (!PermissionChecker.hasPermission()) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(getActivity(), StringResources.get(R.string.ninmeiyouquanxianxiugai));
                }
            });
            return;
        }
        // Mirrors toggleMinOrderAmount for the maximum: a dialog only when switching off, an
        // immediate flip when switching on.
        if (editingSetting.isEnableCommodityMaxOrderAmount()) {
            new ConfirmDialog2(getActivity())
                    .setTitle(String.format(StringResources.get(R.string.guanbishangpinshezhitixing_), StringResources.get(R.string.xiandingliang)))
                    .setMessage("").setNegativeText(com.talnodex.api.R.string.cancel)
                    .setNegativeColor(StringResources.getColor(com.talnodex.api.R.color.common_content))
                    .setPositiveText(R.string.shanchubingguanbi).setPositiveColor(StringResources.getColor(com.talnodex.api.R.color.main_red))
                    .setPositiveListener(v -> {
                        // Toggled at click time inside the positive listener, followed by a redraw
                        // of the working copy.
                        editingSetting.setEnableCommodityMaxOrderAmount(!editingSetting.isEnableCommodityMaxOrderAmount());
                        postToMainThread(() -> {
                            getView().showSetting(editingSetting);
                        });
                    })
                    .show();
        } else {
            editingSetting.setEnableCommodityMaxOrderAmount(!editingSetting.isEnableCommodityMaxOrderAmount());
            postToMainThread(() -> {
                getView().showSetting(editingSetting);
            });
        }
    }

    @Override
    public void toggleBarcodeRepeat() {
        if (!PermissionChecker.hasPermission()) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(getActivity(), StringResources.get(R.string.ninmeiyouquanxianxiugai));
                }
            });
            return;
        }
        // The barcode-repeat flag flips without confirmation in either direction.
        editingSetting.setCommodityBarcodeRepeatAllow(!editingSetting.isCommodityBarcodeRepeatAllow());
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                getView().showSetting(editingSetting);
            }
        });
    }

    @Override
    public void setPriceDecimal(int priceDecimal) {
        // No permission check here; the value is stored on the working copy and redrawn, and it is
        // saved only with the rest of the copy.
        editingSetting.setCommodityPriceDecimal(priceDecimal);
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                getView().showSetting(editingSetting);
            }
        });
    }

    @Override
    public void setAmountDecimal(int amountDecimal) {
        // Same as setPriceDecimal for amount decimals; the value is not range-checked before it is
        // stored.
        editingSetting.setCommodityAmountDecimal(amountDecimal);
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                getView().showSetting(editingSetting);
            }
        });
    }

    @Override
    public void onMoreSettingClick() {
        if (!PermissionChecker.hasPermission()) {
            // Without permission nothing happens at all, not even a toast, so the save path cannot
            // be reached.
            return;
        }

        // Saving happens only after this dialog is confirmed. The message is formatted with the
        // edited amount decimals first, then the price decimals.
        new CommonDialogBuilder(getActivity())
                .setTitleRes(R.string.alert_commodity_more_setting)
                .setTitleColor(Color.parseColor("#e15151"))
                .setMessage(StringResources.get(
                        R.string.title_commodity_more_setting_alert,
                        editingSetting.getCommodityAmountDecimal(),
                        editingSetting.getCommodityPriceDecimal()))
                .setMessageColor(Color.parseColor("#000000"))
                .setNegativeTextRes(R.string.quxiao)
                .setNegativeColor(Color.parseColor("#e15151"))
                .setPositiveTextRes(com.talnodex.api.R.string.queding)
                .setPositiveColor(Color.parseColor("#e15151"))
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmed dialog is the only caller of saveSettings.
                        saveSettings();
                    }
                })
                .show();

    }

    /**
     * Sends the whole working copy in one repository call; the view learns the outcome through
     * onSaveSuccess, onSaveFailure or a toast.
     */
    private void saveSettings() {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                getView().showLoading();
            }
        });
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // editingSetting is read on the pool thread, so changes made while the request is
                // running may or may not be included.
                repository.saveSetting(editingSetting, new DataCallback<SaveResult>() {
                    @Override
                    public void onSuccess(SaveResult data) {
                        // A completed call can still report a rejected save through isSucess,
                        // which leads to onSaveFailure rather than a toast with a message.
                        if (data.isSucess()) {
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideLoading();
                                    getView().onSaveSuccess();
                                }
                            });

                        } else {
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideLoading();
                                    getView().onSaveFailure();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int errCode, final String errMsg) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading();
                                // A transport error shows errMsg, and the working copy is kept so
                                // the user can try again.
                                ToastUtils.show(getActivity(), errMsg);

                            }
                        });

                    }
                });
                if (!PermissionChecker.hasPermission()) {
                }
            }
        });

    }

}
