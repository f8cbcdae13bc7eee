/*
 * Searches the visit routes by name and shows them in a paged list. search reads the keyword and
 * asks RouteSearchPresenter for a first or next page, and showRoutes fills routes and decides
 * whether more pages exist. The loading and hasMore flags gate the scroll listener, so only one
 * next-page request runs at a time. The list starts again on the first search, on the search key,
 * on return to this screen and on event 1013.
 */
package com.talnodex.visit.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.visit.entity.VisitRoute2;
import com.talnodex.visit.presenter.RouteSearchPresenter;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The visit routes (work page module M_VISIT_ROUTE), searched by name: extra "type" (true: the
 * user's own routes), "mode" ("list": a tap opens the route, a long press deletes it; "select": a
 * tap returns the route as "result").
 */
public class VisitRouteSearchActivity extends BaseActivity implements RouteSearchView {

    /**
     * A page holding fewer than this many routes is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;

    private RouteSearchPresenter presenter;
    private final List<VisitRoute2> routes = new ArrayList<>();
    private ArrayAdapter<VisitRoute2> adapter;
    private EditText searchEdit;
    private boolean selectMode;
    private boolean hasMore;
    /**
     * Set before each request; cleared by hideLoading or showRoutes.
     */
    private boolean loading;

    @Override
    public int getLayoutId() {
        return R.layout.activity_visit_route_search;
    }

    @Override
    public void initViews() {
        // A missing or different mode value means list mode, and a missing type is true.
        selectMode = "select".equals(getIntent().getStringExtra("mode"));
        presenter = new RouteSearchPresenter(this);
        presenter.setSearchType(getIntent().getBooleanExtra("type", true));
        ((TextView) findViewById(R.id.top_activity_name)).setText(R.string.baifangxianlu);
        findViewById(R.id.top_left_text).setOnClickListener(v -> finish());
        View newButton = findViewById(R.id.top_right_text);
        // There is no new-route button in select mode; in list mode the new route appears through
        // onRestart after returning.
        newButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        newButton.setOnClickListener(v -> startActivity(new Intent(this, NewVisitLineActivity.class)));
        searchEdit = findViewById(R.id.et_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key runs a search; any other action returns false, so the editor
                // still handles it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(false);
                    return true;
                }
                return false;
            }
        });
        ListView listView = findViewById(R.id.lv_list);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new ArrayAdapter<VisitRoute2>(this, R.layout.item_visit_route, R.id.tv_name, routes) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                VisitRoute2 route = getItem(position);
                ((TextView) row.findViewById(R.id.tv_name)).setText(route.getName());
                ((TextView) row.findViewById(R.id.tv_desc)).setText(
                        getString(R.string.route_customer_count, route.getCustomerNum()));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VisitRoute2 route = routes.get(position);
                if (selectMode) {
                    // Select mode hands the tapped route back to the caller and closes this
                    // screen.
                    setResult(RESULT_OK, new Intent().putExtra("result", route));
                    finish();
                } else {
                    VisitRouteDetailMapModeActivity.start(VisitRouteSearchActivity.this, route.getId());
                }
            }
        });
        // Deleting by long press is only offered in list mode.
        if (!selectMode) {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    confirmDelete(routes.get(position));
                    return true;
                }
            });
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same end-of-list test as the history page; loading keeps a slow page from being
                // asked for twice.
                if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    search(true);
                }
            }
        });
        EventBus.getDefault().register(this);
        // The first search has an empty keyword, so it lists every route of the chosen type.
        search(false);
    }

    private void search(boolean loadMore) {
        loading = true;
        String keyword = searchEdit.getText().toString().trim();
        // A blank or all-whitespace keyword is sent as null, not as an empty string.
        presenter.search(keyword.isEmpty() ? null : keyword, loadMore);
    }

    private void confirmDelete(final VisitRoute2 route) {
        new AlertDialog.Builder(this)
                .setMessage(route.getName())
                .setPositiveButton(R.string.shanchu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteRoute(route.getId());
                    }
                })
                .setNegativeButton(R.string.quxiao, null)
                .show();
    }

    /** A route deleted here (1013): the list starts again (back from its detail, onRestart does). */
    public void onEventMainThread(EventBusObject event) {
        if (event.getType() == 1013) {
            search(false);
        }
    }

    /** Back from creating or editing a route: the list starts again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        search(false);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        showProgress(null, getString(R.string.qingshaohou_));
    }

    @Override
    public void hideLoading() {
        loading = false;
        hideProgress();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showRoutes(List<VisitRoute2> page, boolean reset) {
        // Reset clears the list before adding rows. A page of 20 leaves hasMore true, a page of 7
        // ends paging, and a null page adds nothing and also ends paging.
        loading = false;
        if (reset) {
            routes.clear();
        }
        if (page != null) {
            routes.addAll(page);
        }
        hasMore = page != null && page.size() >= PAGE_SIZE;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRouteSelected(VisitRoute2 route) {
        // Opens the route on the map, as a tap does in list mode.
        VisitRouteDetailMapModeActivity.start(this, route.getId());
    }
}
