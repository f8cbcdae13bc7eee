/*
 * Manages commodity labels: loads them, then adds, renames, reorders and deletes them through the
 * repository, updating the local labels list after each call succeeds. Names are checked locally
 * first: an empty name, one longer than 8 characters, or one equal to another label's showing tag
 * reopens the add or edit dialog with a message. Adding is enabled while fewer than 5 labels
 * exist, and the last remaining label cannot be removed. Deleting a label that has an id first
 * asks labelManager.checkAdExists and shows a confirmation dialog when it returns true; a label
 * without an id is removed locally only. Network work runs on the cached pool, with view updates
 * posted to the main thread.
 */
package com.talnodex.commodity.presenter;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.data.CommodityRepository;
import com.talnodex.commodity.data.CommodityRepositoryImpl;
import com.talnodex.commodity.view.LabelManageView;
import com.talnodex.commodity.entity.CommodityLabel;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.datasource.FallbackGoodsDataSource;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.dialog.CommonDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class LabelManagePresenter extends BasePresenter<LabelManageView> implements LabelManageView.Actions {

    private CommodityRepository repository;

    /**
     * Changed inside repository callbacks and read on the main thread; each loadLabels replaces it
     * with a new list, and it stays null until the first load.
     */
    private ArrayList<CommodityLabel> labels;
    /**
     * Queried before a remote delete; its answer decides whether a confirmation dialog is shown
     * first.
     */
    private final FallbackGoodsDataSource labelManager;

    public LabelManagePresenter(LabelManageView view) {
        attach(view);
        repository = new CommodityRepositoryImpl();
        labelManager = FallbackGoodsDataSource.create();
    }

    @Override
    public void refresh() {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Redraws the current list without fetching anything, so it shows whatever local
                // state exists, including a null list before the first load.
                getView().showLabels(labels);
            }
        });

    }

    @Override
    public void loadLabels() {
        // A new list is assigned before the request, so the previous labels vanish at once and a
        // failed load leaves an empty list behind.
        labels = new ArrayList<CommodityLabel>();

        postToMainThread(new Runnable() {
            @Override
            public void run() {
                getView().showLoading();
            }
        });

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                repository.getLabels(new DataCallback<List<CommodityLabel>>() {
                    @Override
                    public void onSuccess(List<CommodityLabel> data) {
                        labels.addAll(data);
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading();
                                getView().updateLabels(labels);
                                // 5 is the add limit: with 4 labels the add button is enabled, and
                                // with 5 or more it is disabled.
                                getView().setAddEnabled(labels.size() < 5);
                            }
                        });

                    }

                    @Override
                    public void onError(int errCode, final String errMsg) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading();
                                ToastUtils.show(getActivity(), errMsg);
                            }
                        });

                    }
                });
            }
        });

    }

    @Override
    public void removeLabel(final int position) {
        // The last remaining label cannot be removed; updateLabels is still called so the view
        // redraws the row it may have hidden, such as after a swipe.
        if (labels.size() == 1) {
            ToastUtils.show(getActivity(), StringResources.get(R.string.zuishaoxuyaoyigebiaoqian));
            getView().updateLabels(labels);
        } else {
            CommodityLabel label = labels.get(position);
            // A label with no id has never been stored, so it is dropped from the list with no
            // repository call.
            if (TextUtils.isEmpty(label.getId())) {
                labels.remove(position);
                getView().hideLoading();
                getView().updateLabels(labels);
                getView().setAddEnabled(labels.size() < 5);
            } else {
                // A stored label goes through the remote check and delete; position is captured
                // here and used later when removing it from the list.
                deleteRemoteLabel(position, label);
            }
        }
    }

    private void deleteRemoteLabel(final int position, final CommodityLabel label) {
        // Unlike most methods here, this runs the view call directly, so it relies on being called
        // from the main thread.
        getView().showLoading();
        // The label id must parse as a long; otherwise Long.parseLong throws a
        // NumberFormatException on the pool thread and neither callback runs.
        ThreadPools.getCachedPool().execute(
            () -> labelManager.checkAdExists(
                3,
                Long.parseLong(label.getId()),
                new DataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        postToMainThread(() -> {
                            getView().hideLoading();
                            // a true result asks the user to confirm before the label is deleted
                            if (success) {
                                new CommonDialogBuilder(getActivity())
                                    .setTitle(StringResources.get(R.string.zhongyaotixing))
                                    .setMessage(String.format(StringResources.get(R.string.shanchubiaoqian_zhongyaotixing), label.getName()))
                                    .setStyle(3)
                                    .setNegativeText(StringResources.get(R.string.quxiao))
                                    .setPositiveText(StringResources.get(com.talnodex.api.R.string.shanchu))
                                    .setPositiveListener(view -> removeLabelFromList(position, label))
                                    .show();
                            } else {
                                // A false answer deletes without asking.
                                removeLabelFromList(position, label);
                            }
                        });
                    }

                    @Override
                    public void onError(int errCode, final String errMsg) {
                        postToMainThread(() -> {
                            getView().hideLoading();
                            // If the check fails the label is kept and only the message is shown.
                            ToastUtils.show(getActivity(), errMsg);
                        });
                    }
                }
            ));
    }

    /**
     * Deletes on the server by id and removes the entry at position only after refresh reports
     * success, so a failed delete leaves the list unchanged.
     */
    private void removeLabelFromList(final int position, final CommodityLabel label) {
        postToMainThread(() -> {
            getView().showLoading();
        });
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                repository.deleteLabel(label.getId(), new Refreshable() {
                    @Override
                    public void refresh() {
                        // Removal is by index, so the list must not have been reordered or
                        // shortened since the delete began, or a different label would be removed.
                        labels.remove(position);
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading();
                                getView().updateLabels(labels);
                                getView().setAddEnabled(labels.size() < 5);
                            }
                        });
                    }

                    @Override
                    public void onError(int errCode, final String errMsg) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading();
                                ToastUtils.show(getActivity(), errMsg);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void renameLabel(final int index, final String name) {
        if (TextUtils.isEmpty(name)) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // An empty name reopens the edit dialog with an error, passing the typed text
                    // back to the view.
                    getView().showEditLabelDialog(index, labels.get(index), name, StringResources.get(R.string.mingchengbunengweikong));
                }
            });
        } else if (name.length() <= 8) {
            for (int i = 0; i < labels.size(); i++) {
                // The uniqueness check skips the label being renamed, so saving its current name
                // again passes.
                if (i != index && name.equals(labels.get(i).getShowingTag())) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().showEditLabelDialog(index, labels.get(index), name, StringResources.get(R.string.cibiaoqianmingchengyibeishiyong_));
                        }
                    });
                    return;
                }
            }
            // The old name is kept so it can be restored on failure; the new name is set
            // beforehand because updateLabelName receives the label object itself.
            final String tempName = labels.get(index).getShowingTag();
            labels.get(index).setShowingTag(name);
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    getView().showLoading();
                }
            });

            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    repository.updateLabelName(labels.get(index), new Refreshable() {
                        @Override
                        public void refresh() {
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideLoading();
                                    // On success the label already carries the new name, so a
                                    // redraw is all that is needed.
                                    getView().updateLabels(labels);
                                    getView().setAddEnabled(labels.size() < 5);
                                }
                            });
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            // The rollback restores the old name, and the dialog reopens with the
                            // attempted name and a failure message.
                            labels.get(index).setShowingTag(tempName);
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideLoading();
                                    getView().showEditLabelDialog(index, labels.get(index), name, StringResources.get(R.string.tijiaoshibai));
                                }
                            });

                        }
                    });
                }
            });
        } else {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // Longer names are cut to their first 8 characters for the reopened dialog, so
                    // a 10-character name comes back with its last 2 characters dropped.
                    getView().showEditLabelDialog(index, labels.get(index), name.substring(0, 8), StringResources.get(R.string.mingchengzuiduo8gezi));
                }
            });

        }
    }

    @Override
    public void showAddLabelDialog() {
        // This method calls the view directly, unlike showEditLabelDialog, which posts; both null
        // arguments mean the dialog starts with no text and no error.
        getView().showAddLabelDialog(null, null);
    }

    @Override
    public void showEditLabelDialog(final int index) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // labels.get(index) is read on the main thread when the runnable runs, not when
                // the call is made.
                getView().showEditLabelDialog(index, labels.get(index), null, null);
            }
        });
    }

    @Override
    public void moveLabel(final int from, final int to) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                getView().showLoading();
            }
        });
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The moved label's id and its new position are sent. The local reorder below uses
                // from and to as captured when the move was requested.
                CommodityLabel movedLabel = labels.get(from);

                // Only the moved label's id and its target index are sent; CollectionUtils.move
                // reorders the local list only when the server returns true.
                repository.updateLabelSort(movedLabel.getId(), to, new DataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        if (data) {
                            CollectionUtils.move(labels, from, to);
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideLoading();
                                    getView().updateLabels(labels);
                                }
                            });
                        } else {
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideLoading();
                                    // A false result shows a generic failure toast and keeps the
                                    // local list in its old order, but nothing is redrawn, so the
                                    // view may still show the label at its dragged position.
                                    ToastUtils.show(getActivity(), StringResources.get(R.string.caozuoshibai));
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
                                ToastUtils.show(getActivity(), errMsg);
                            }
                        });
                    }
                });
            }
        });

    }

    @Override
    public void addLabel(final String name) {
        if (TextUtils.isEmpty(name)) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    getView().showAddLabelDialog(name, StringResources.get(R.string.mingchengbunengweikong));
                }
            });
        } else if (name.length() <= 8) {
            // Every existing label is checked for a duplicate name before any request is sent.
            for (CommodityLabel label : labels) {
                if (name.equals(label.getShowingTag())) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().showAddLabelDialog(name, StringResources.get(R.string.cibiaoqianmingchengyibeishiyong_));
                        }
                    });
                    return;
                }
            }
            // The request carries only the showing tag; the object returned by createLabel, not
            // newLabel, is added to the list.
            final CommodityLabel newLabel = new CommodityLabel();
            newLabel.setShowingTag(name);
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    getView().showLoading();
                }
            });

            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    repository.createLabel(newLabel, new DataCallback<CommodityLabel>() {
                        @Override
                        public void onSuccess(CommodityLabel data) {
                            // New labels are appended at the end of the list.
                            labels.add(data);
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideLoading();
                                    getView().updateLabels(labels);
                                    getView().setAddEnabled(labels.size() < 5);
                                    ToastUtils.show(getActivity(), StringResources.get(R.string.tianjiachenggong));
                                }
                            });

                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideLoading();
                                    // On failure the add dialog reopens with the typed name, so
                                    // the user can retry without typing it again.
                                    getView().showAddLabelDialog(name, StringResources.get(R.string.tijiaoshibai));
                                }
                            });
                        }
                    });
                }
            });
        } else {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // As in renameLabel, an over-long name comes back cut to 8 characters with an
                    // error message.
                    getView().showAddLabelDialog(name.substring(0, 8), StringResources.get(R.string.mingchengzuiduo8gezi));
                }
            });

        }
    }

}
