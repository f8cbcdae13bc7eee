/*
 * Multi-select picker of customers built on CommonSelectActivity. It supplies the title, texts and
 * create action, and loads pages of CustomerRecord from CustomerRepository, turning each into a
 * ProjectItem whose id is the numeric customer code. Selections passed in under
 * "selected_customers" are copied into selectedMap at start. Confirming returns them as ItemModel
 * objects with result code 55, and paging state lives in pageIndex and keyword, which onSearch
 * resets and loadNextPage advances.
 */
package com.talnodex.deprecated._customernew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.data.entity.CustomerListResult;
import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.customer.data.filter.CustomerConfig;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.page.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.entity.ItemModel;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.work.entity.ProjectItem;
import com.talnodex.work.ui.activity.CommonSelectActivity;
import com.talnodex.work.ui.activity.CommonSelectedActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomerSelectActivity extends CommonSelectActivity {

	private CustomerConfig customerConfig;
	private CustomerRepository customerSource;

	/**
	 * Page size and 1-based page number sent with each request, together with the keyword from the
	 * last onSearch.
	 */
	private int pageSize;
	private int pageIndex;
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fields are set before super.onCreate, so they already exist if the superclass setup
		// calls canAdd or a load method.
		initFields();
		super.onCreate(savedInstanceState);

		loadSelectedCustomers();
		hideAddButtonIfNeeded();
	}

	private void hideAddButtonIfNeeded() {
		// A true "goneAdd" extra hides the add text view, if the superclass provides one.
		boolean gone = getIntent().getBooleanExtra("goneAdd", false);
		if (gone) {
			TextView v = getAddTextView();
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
	}

	private void initFields() {
		customerConfig = new CustomerConfig();
		customerSource = new CustomerRepository();

		pageSize = 20;
		pageIndex = 1;
		keyword = "";
	}

	@Override
	public String getAddText() {
		return StringResources.getString(R.string.xinzengkehu);
	}

	@Override
	protected boolean canAdd() {
		return customerConfig.canCreateCustomer();
	}

	@Override
	public String getTitleText() {
		return StringResources.getString(R.string.xuanzekehu);
	}

	@Override
	public void onAddClick() {
		Intent intent2 = new Intent();
		intent2.setClass(this, CustomerCreateOrUpdateActivity.class);
		startActivity(intent2);
	}

	@Override
	public void onConfirmClick() {
		ArrayList<ItemModel> customerItems = new ArrayList<>();
		// Each selected id becomes a checked ItemModel whose code is the id as decimal text, e.g.
		// 1024 gives "1024", with the name from selectedMap and the level name from the adapter's
		// levelNameMap.
		for (Long id : selectedMap.keySet()) {
			ItemModel itemModel = new ItemModel();
			itemModel.setCheck(true);
			itemModel.setCode(id + "");
			itemModel.setName(selectedMap.get(id));

			itemModel.setLevelName(listAdapter.levelNameMap.get(id));

			customerItems.add(itemModel);
		}
		Intent intent = new Intent();
		intent.putExtra("items", customerItems);
		setResult(55, intent);
		finish();
	}

	@Override
	public String getSelectedTextFormat() {
		return StringResources.getString(R.string.yixuanze_dgekehu);
	}

	@Override
	public List<ProjectItem> loadFirstPage(int pageSize) {
		// Restarts at page 1 with the current keyword.
		pageIndex = 1;
		List<ProjectItem> list = loadCustomerRecords();
		return list;
	}

	@NonNull
	private List<ProjectItem> loadCustomerRecords() {
		final List<ProjectItem> list = new ArrayList<>();
		customerSource.getCustomerList(pageIndex, pageSize, keyword,
                new DataCallback<CustomerListResult>() {
            @Override
            public void onSuccess(CustomerListResult value) {
                if (null != value) {
                    List<CustomerRecord> records = value.getCustomerRecords();
                    if (!CollectionUtils.isEmpty(records)) {
                        for (CustomerRecord record : records) {
                            if (null != record) {
                                ProjectItem projectItem = new ProjectItem();
                                String id = record.getCode();
                                // A null or literal "null" code maps to id 0; any other
                                // non-numeric code makes Long.parseLong throw.
                                if (null == id || TextUtils.equals(id, "null")) {
                                    id = "0";
                                }
                                projectItem.setProjectId(Long.parseLong(id));
                                projectItem.setProjectName(record.getName());
                                list.add(projectItem);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errCode, final String message) {
                // A failed page is given back, so the next loadNextPage asks for the same page;
                // page 1 is never decremented.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CustomerSelectActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
		return list;
	}

	@Override
	public List<ProjectItem> loadNextPage(int pageSize) {
		// Advances before loading; onFailure undoes the step.
		pageIndex++;
		List<ProjectItem> list = loadCustomerRecords();
		return list;
	}

	@Override
	public boolean isSingleSelect() {
		return false;
	}

	@Override
	public String getSelectHint() {
		return StringResources.getString(R.string.qingxuanzeguanliankehu);
	}

	@Override
	public void onSelectedClick() {
		Intent intent2 = new Intent(this, CommonSelectedActivity.class);
		Bundle bundle2 = new Bundle();
		bundle2.putSerializable("select_map", selectedMap);
		intent2.putExtras(bundle2);
		intent2.putExtra("activity_name", StringResources.getString(R.string.yixuankehu));
		intent2.putExtra("selected_hint", StringResources.getString(R.string.gong_dgekehu));
		startActivityForResult(intent2, 1);
	}

	@Override
	public void onSearch(String keyword) {
		// The keyword is kept so that later pages use the same search.
		this.keyword = keyword;
		pageIndex = 1;
		List<ProjectItem> list = loadCustomerRecords();
		listAdapter.setItems(list);
		// An empty result hides the list and shows emptyView.
		if (list.size() == 0) {
			listContainer.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listContainer.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载选择的客户
	 */
	public void loadSelectedCustomers() {
		// Each code must be numeric text, since it is parsed as a long; level names are only
		// recorded if listAdapter already exists.
		ArrayList<ItemModel> selectedList =
				getIntent().getParcelableArrayListExtra("selected_customers");
		if (null != selectedList && selectedList.size() != 0) {
			for (ItemModel item : selectedList) {
				selectedMap.put(Long.parseLong(item.getCode()), item.getName());

				if (null != listAdapter) {
					listAdapter.levelNameMap.put(Long.parseLong(item.getCode()), item.getLevelName());
				}
			}
		}
	}
}
