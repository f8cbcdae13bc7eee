/*
 * Shows the paged list of approval processes linked to one customer and relays filter choices to
 * CustomerRefPresenter. onCreate builds the presenter from the arguments. onCreateView reuses or
 * adds a child DataListFragment and wires its adapter and a status interceptor. It then hands the
 * list to the presenter and loads the first page. When the host calls refreshList, the presenter
 * feeds the saved filter items back through showFilterOptions and showFilterPanel. Those launch
 * CommonFilterLauncher for a result. Choices come back through the FilterCallback to
 * presenter.applyFilter, and the host is told to refresh its filter icon.
 */
package com.talnodex.approval.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.talnodex.approval.ApprovalHelper
import com.talnodex.approval.ApprovalServiceLocator
import com.talnodex.approval.data.entity.ApprovalProcess
import com.talnodex.approval.tab.myapproval.MyApprovalItemViewHolder
import com.talnodex.base.fragment.BaseFragment
import com.talnodex.base.ui.listener.ItemClickListener
import com.talnodex.common.page.data.DataItem
import com.talnodex.common.page.data.custom.list.DataListAdapter
import com.talnodex.common.page.data.custom.list.DataListCallback
import com.talnodex.common.page.data.custom.list.DataListFragment
import com.talnodex.common.page.data.custom.list.ItemViewHolder
import com.talnodex.common.page.data.custom.list.ViewHolderFactory
import com.talnodex.commonfilters.entity.FilterItem
import com.talnodex.commonfilters.launcher.CommonFilterLauncher
import com.talnodex.commonfilters.ui.FilterCallback
import com.talnodex.module.approval.R
import com.talnodex.widget.page_status.HLayerFrameLayout

class CustomerRefApprovalFragment : BaseFragment(), CustomerRefContract.CustomerRefView, ItemClickListener<ApprovalProcess> {

    /**
     * The bundle key must match the one CustomerRefPresenter reads, or the presenter ends up with
     * a null customer code.
     */
    companion object Factory {
        fun newInstance(customerCode: String): CustomerRefApprovalFragment {
            return CustomerRefApprovalFragment().apply {
                arguments = Bundle().apply { putString("customerCode", customerCode) }
            }
        }
    }

    /**
     * The host activity, set in onAttach, which refreshes the filter icon after a filter result.
     */
    private lateinit var listener: CustomerRefContract.CustomerRefFilterListener

    private lateinit var presenter: CustomerRefPresenter
    private lateinit var listAdapter: DataListAdapter

    private lateinit var contentContainer: FrameLayout
    private lateinit var statusLayout: HLayerFrameLayout

    private lateinit var dataListFragment: DataListFragment

    private lateinit var filterManager: CommonFilterLauncher
    /**
     * Copied from the contract in initComponents; onActivityResult compares against it to pick out
     * the filter panel's result.
     */
    private var requestCode: Int = 0

    override fun onItemClick(position: Int, o: ApprovalProcess?) {
        // Expects a non-null item, since the non-null cast throws otherwise.
        val approvalSummary: ApprovalProcess = o as ApprovalProcess
        openApprovalDetail(position, approvalSummary)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that does not implement the listener fails at attach time, before listener is
        // ever read.
        if (context is CustomerRefContract.CustomerRefFilterListener) {
            listener = context
        } else {
            throw RuntimeException("${activity!!} must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must exist before onCreateView, because initViews calls
        // presenter.attachDataList and then loads.
        initComponents()
    }

    private fun initComponents() {
        val arguments = arguments
        requestCode = CustomerRefContract.ContractConstants.requestCode
        presenter = CustomerRefPresenter(this, arguments)
        filterManager = CommonFilterLauncher()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.approval_common_list_fragment, container, false)
        initViews(view)
        return view
    }

    override fun onLazyLoad() {
        presenter.load()
    }

    private fun initViews(view: View) {
        contentContainer = view.findViewById(R.id.fl_fragment_container)
        statusLayout = view.findViewById(R.id.fl_status)

        // After a recreation the child manager may already hold the list fragment; reusing it
        // avoids stacking a second one in the container.
        val fragment = childFragmentManager.findFragmentById(R.id.fl_fragment_container)
        if (fragment != null && fragment is DataListFragment) {
            dataListFragment = fragment
        } else {
            dataListFragment = DataListFragment.newInstanceWithTag("客户相关审批")
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.fl_fragment_container, dataListFragment).commit()
        }

        // Carries out the pending add now, so the child fragment is in place before the adapter
        // and interceptor are set on it.
        childFragmentManager.executePendingTransactions()
        listAdapter = DataListAdapter(
            ApprovalServiceLocator.getApplicationContext()
        )
            .setDefaultLayoutRes(R.layout.item_select_approval_summary_list)
            .setViewHolderFactory(object : ViewHolderFactory {
                override fun createViewHolder(view: View, i: Int): ItemViewHolder {
                    // Every row's holder gets this fragment as its click listener, so taps arrive
                    // in onItemClick.
                    return MyApprovalItemViewHolder(view, this@CustomerRefApprovalFragment)
                }
            })
        dataListFragment.setAdapter(listAdapter)
        // Switches the status overlay to layer 0 for data, 1 for loading and 2 for error, then
        // falls through to the default handling.
        dataListFragment.setInterceptor(object : DataListCallback<DataItem>() {
            override fun showData(items: List<DataItem?>): Boolean {
                statusLayout.setLayer(0)
                return super.showData(items)
            }

            override fun showLoading(): Boolean {
                statusLayout.setLayer(1)
                return super.showLoading()
            }

            override fun showError(code: Int, desc: String): Boolean {
                statusLayout.setLayer(2)
                return super.showError(code, desc)
            }
        })

        presenter.attachDataList(dataListFragment)
        // Called directly so the first page loads as soon as the view is built; each load also
        // reloads the list from the first page.
        onLazyLoad()
    }

    override fun showFilterOptions(filterDataList: ArrayList<FilterItem>) {
        // The selected entries from the launcher's entity are passed along with the map, so the
        // presenter can show the same selection the next time the panel opens.
        filterManager.prepareFromFragment(this, object : FilterCallback {
            override fun onFilter(map: Map<Any?, Any?>) {
                presenter.applyFilter(map, filterManager.entity.data)
            }
        }, filterDataList, "ApprovalMyManageList")
    }

    override fun showFilterPanel() {
        // Uses the contract's request code, which onActivityResult then matches.
        filterManager.startWithRequestCode(requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other results pass through untouched; after the launcher handles a filter result, the
        // host re-reads hasFilter for its icon.
        if (requestCode == this.requestCode) {
            filterManager.handleActivityResult(requestCode, resultCode, data)
            listener.refreshFilterState()
        }
    }

    fun openApprovalDetail(position: Int, approvalSummary: ApprovalProcess) {
        // Opens the detail for the item's process id, with this fragment as the caller so any
        // result comes back here.
        ApprovalHelper.openApprovalDetailForResult(
            this,
            -1,
            -1,
            approvalSummary.processId.toString()
        )
    }

    fun refreshList() {
        // Opens the filter panel with the saved items rather than reloading the list.
        if (isViewActive()) {
            presenter.restoreFilteredItems()
        }
    }

    fun hasFilter(): Boolean {
        // The host can ask before onCreate has built the presenter; that case reports no filter.
        return if (::presenter.isInitialized) presenter.hasFilter() else false
    }

}
