/*
 * A goods-scan page for the multi-unit flow, where this activity is the view of
 * GoodsCodeScanMultiUnitPresenter and owns no goods state. A code confirmed in the search field
 * goes to the presenter; the presenter answers through showGoodsList, showSelectedGoods and the
 * onItem* callbacks, and those callbacks keep the DataListAdapter in step with the presenter's
 * list. Row actions go back to the presenter with the row position. The confirm button calls
 * presenter.submit, which ends in showWrappers returning the result. matchBarcode is static and
 * also used by the order scan page.
 */
package com.talnodex.purchase_sale_stock.scan.code_scan.multi_unit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsListStatus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.talnodex.commodity.entity.CommodityModel;

/**
 * 扫码选商品规格(多单位), around the first commit's GoodsCodeScanMultiUnitPresenter and view holder. The camera
 * scanner is a device: a code typed into the code field (search key) reaches the presenter's onCodeScanned as a
 * decoded code would. A new goods is added with one of the unit picked (a choice when it has several units), a
 * goods scanned again gets one more of its unit; several goods for one code are offered to pick from. Confirm
 * returns RESULT_OK with "model_wrappers".
 */
public class GoodsCodeScanMultiUnitActivity extends UserTrackActivity implements GoodsCodeScanMultiUnitContract.View {
    private GoodsCodeScanMultiUnitPresenter presenter;
    private DataListAdapter adapter;
    private DataListFragment listFragment;
    private EditText codeView;
    private TextView emptyView;
    /**
     * Read from the "multi_select" extra, defaulting to true. When false, onItemInserted empties
     * the adapter before inserting, so only the newest goods is shown.
     */
    private boolean appendMode;

    /**
     * Starts with multi-select on, counts shown and no goods status filter.
     */
    public static void start(Activity activity, int requestCode, String confirmText, int mode) {
        start(activity, requestCode, confirmText, mode, true, true, null);
    }

    public static void start(Activity activity, int requestCode, String confirmText, int mode,
                             boolean multiSelect, boolean withCount, String statusCode) {
        Intent intent = new Intent(activity, GoodsCodeScanMultiUnitActivity.class);
        intent.putExtra("confirm_text", confirmText);
        intent.putExtra("mode", mode);
        intent.putExtra("multi_select", multiSelect);
        intent.putExtra("with_count", withCount);
        // May be null; onCreate turns a missing or empty code into a null status instead of
        // calling GoodsListStatus.fromCode.
        intent.putExtra("status", statusCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_code_scan_multi_unit);
        Intent intent = getIntent();
        String statusCode = intent.getStringExtra("status");
        appendMode = intent.getBooleanExtra("multi_select", true);
        // The mode defaults to 1 when the extra is missing; appendMode is handed to the presenter
        // as well as kept here for onItemInserted.
        presenter = new GoodsCodeScanMultiUnitPresenter(this, intent.getIntExtra("mode", 1), appendMode,
                TextUtils.isEmpty(statusCode) ? null : GoodsListStatus.fromCode(statusCode));
        // Final because the view holder factory captures it; every row holder gets the same flag.
        final boolean withCount = intent.getBooleanExtra("with_count", true);

        ((TextView) findViewById(R.id.tv_biz_title)).setText(R.string.saomiaotiaoma);
        TextView okView = findViewById(R.id.tv_biz_ok);
        String confirmText = intent.getStringExtra("confirm_text");
        if (!TextUtils.isEmpty(confirmText)) {
            okView.setText(confirmText);
        }
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submit();
            }
        });
        findViewById(R.id.tv_biz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.tv_biz_empty);
        codeView = findViewById(R.id.et_biz_search);
        codeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The code is trimmed, and only the IME search action with non-empty text is
                // forwarded and consumed; returning false lets the field handle any other action
                // itself.
                String code = codeView.getText().toString().trim();
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(code)) {
                    presenter.onCodeScanned(code);
                    return true;
                }
                return false;
            }
        });

        // Each holder forwards delete, unit count and unit check events with its row position; the
        // presenter changes its own list and reports back through onItemRemoved, onItemUpdated and
        // related calls.
        adapter = new DataListAdapter(this)
                .setDefaultLayoutRes(R.layout.view_goods_code_scan_multi_unit_item)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View itemView, int position) {
                        GoodsCodeScanMultiUnitViewHolder holder = new GoodsCodeScanMultiUnitViewHolder(
                                GoodsCodeScanMultiUnitActivity.this, itemView, withCount);
                        holder.setOnDeleteListener(new GoodsCodeScanMultiUnitViewHolder.DeleteListener() {
                            @Override
                            public void onDelete(int position) {
                                presenter.deleteItem(position);
                            }
                        });
                        holder.setOnUnitCountChangeListener(new GoodsCodeScanMultiUnitViewHolder.UnitCountChangeListener() {
                            @Override
                            public void onUnitCountChanged(int position, int unitIndex, BigDecimal count, DataItem dataItem) {
                                presenter.onUnitCountChanged(position, unitIndex, count, dataItem);
                            }
                        });
                        holder.setOnUnitCheckListener(new GoodsCodeScanMultiUnitViewHolder.UnitCheckListener() {
                            @Override
                            public void onUnitCheckClicked(int position, int unitIndex, DataItem dataItem) {
                                presenter.onUnitCheckClicked(position, unitIndex, dataItem);
                            }
                        });
                        return holder;
                    }
                });
        listFragment = DataListFragment.newInstance();
        listFragment.setAdapter(adapter);
        // The fragment is added with an asynchronous commit, and the presenter gets the fragment
        // right after to load its page.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_list_container, listFragment).commit();
        presenter.loadGoodsPage(listFragment);
    }

    /**
     * 条码完全相同的规格; 没有时为搜索到的全部规格
     */
    public static List<CommodityModel> matchBarcode(List<CommodityModel> found, String code) {
        // Collects the models whose barcode equals the code exactly; TextUtils.equals compares
        // null barcodes without throwing.
        List<CommodityModel> matched = new ArrayList<>();
        if (found != null) {
            for (CommodityModel model : found) {
                if (TextUtils.equals(model.getBarcode(), code)) {
                    matched.add(model);
                }
            }
        }
        // If nothing matches, the found list itself is returned, not a copy; a null found list
        // gives an empty list. Example: barcodes "123" and "1234" with code "123" give the first
        // model only, while code "12" gives both.
        return matched.isEmpty() && found != null ? found : matched;
    }

    private static String describe(CommodityModel goods) {
        // Name, then a space and the spec description when there is one: "Cola" with "500ml" gives
        // "Cola 500ml", and an empty spec gives "Cola".
        return goods.getCommodityName() + (TextUtils.isEmpty(goods.getSpecDesc()) ? "" : " " + goods.getSpecDesc());
    }

    @Override
    public void showError(String message) {
        ToastUtils.showText(this, message);
    }

    @Override
    public void showGoodsList(final List<CommodityModel> list) {
        // The rows are in list order, so the picked index "which" indexes the same list the
        // presenter sent.
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = describe(list.get(i));
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.onGoodsScanned(list.get(which));
            }
        }).show();
    }

    @Override
    public void showScannedGoods(CommodityModel goods) {
        ToastUtils.showText(this, describe(goods));
    }

    @Override
    public void showSelectedGoods(final CommodityModel goods) {
        // A null unit list counts as zero units; zero or one unit goes straight to the presenter
        // with unit index 0 and shows no dialog.
        int units = goods.getUnitList() == null ? 0 : goods.getUnitList().size();
        if (units <= 1) {
            presenter.onGoodsScannedWithUnit(goods, 0);
            return;
        }
        String[] names = new String[units];
        for (int i = 0; i < units; i++) {
            names[i] = goods.getUnitList().get(i).getUnitName();
        }
        // The dialog is titled with the goods, and the picked row index is passed on as the unit
        // index.
        new AlertDialog.Builder(this).setTitle(describe(goods)).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.onGoodsScannedWithUnit(goods, which);
            }
        }).show();
    }

    /**
     * The presenter passes true once its list holds an entry, false when the last one is deleted.
     */
    @Override
    public void setEmptyVisible(boolean visible) {
        // The flag is inverted here: true hides the empty hint and false shows it.
        emptyView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    // the rows bind their position: after a structural change every row is bound again
    @Override
    public void onItemRemoved(int position) {
        adapter.removeItem(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemUpdated(int position, ModelMultiUnitWrapper wrapper) {
        // Only the row is refreshed; the wrapper is not given to the adapter, so the row binds
        // again from the item the adapter already holds.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemInserted(int position, DataItem item) {
        if (!appendMode) {
            // one goods at a time: the presenter's list now holds the new entry alone
            adapter.clearItems();
        }
        adapter.insertItem(position, item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemMoved(int from, int to) {
        adapter.moveItem(from, to);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showWrappers(List<ModelMultiUnitWrapper> wrapperList) {
        Intent data = new Intent();
        // Copied into an ArrayList because the extra needs one; the caller reads it as
        // "model_wrappers".
        data.putParcelableArrayListExtra("model_wrappers", new ArrayList<>(wrapperList));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void scrollToPosition(int position) {
        // The fragment's view is null until it is created; the instanceof check also covers a null
        // or a missing list view, and in that case nothing scrolls.
        View list = listFragment.getView() == null ? null : listFragment.getView().findViewById(R.id.rv_list);
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(position);
        }
    }

    @Override
    public void refreshList() {
        // Only the code field is cleared, ready for the next code; the list rows stay as they are.
        codeView.setText("");
    }
}
