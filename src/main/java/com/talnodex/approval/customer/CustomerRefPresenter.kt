/*
 * Loads pages of approval processes for one customer and keeps the current filter state.
 * attachDataList must run before load, since load calls dataListPresenter.reload. The first load
 * builds the default filter items on a pooled thread. applyFilter replaces both the stored filter
 * items and the ApprovalFilter, then loads again. buildRequest copies the customer code and any
 * filter fields into each page query sent to the repository.
 */
package com.talnodex.approval.customer

import android.app.Activity
import android.os.Bundle
import com.talnodex.approval.data.entity.ApprovalFilter
import com.talnodex.approval.data.entity.ApprovalPage
import com.talnodex.approval.data.entity.ApprovalProcess
import com.talnodex.approval.data.entity.ApprovalQuery
import com.talnodex.approval.data.remote.ApprovalDataManager as ApprovalRepository
import com.talnodex.approval.data.remote.ApprovalUrls
import com.talnodex.approval.tab.ApprovalFilterManager
import com.talnodex.approval.tab.ApprovalTabContract
import com.talnodex.base.ThreadPools
import com.talnodex.base.callback.DataCallback
import com.talnodex.base.presenter.BasePresenter
import com.talnodex.common.page.data.DataItem
import com.talnodex.common.page.data.custom.list.DataListContract
import com.talnodex.common.page.data.custom.list.DataListPresenter
import com.talnodex.common.page.data.custom.list.DataLoader
import com.talnodex.commonfilters.entity.FilterItem
import com.talnodex.util.CollectionUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CustomerRefPresenter(view: CustomerRefContract.CustomerRefView, bundle: Bundle?) :
    BasePresenter<CustomerRefContract.CustomerRefView>() {

    private val repository: ApprovalRepository = ApprovalRepository.getInstance()
    private val filterManager: ApprovalFilterManager = ApprovalFilterManager()
    private lateinit var dataListPresenter: DataListPresenter
    /**
     * Rows per page, handed to DataListPresenter together with a start page of 0.
     */
    private val pageSize = 10

    /**
     * Written from a pool thread in load and from applyFilter, both inside synchronized blocks;
     * the volatile field lets restoreFilteredItems see the latest value without taking the lock.
     */
    @Volatile
    private var filteredItems: ArrayList<FilterItem>? = null
    private var filter: ApprovalFilter? = null
    /**
     * Makes the default filter items get built at most once per presenter.
     */
    private var firstLoad = true
    private var customerCode: String? = null

    init {
        attach(view)
        // Reads the key written by the fragment's factory; a null bundle leaves customerCode null.
        customerCode = bundle?.getString("customerCode")
    }

    fun load() {
        // Only hosts that implement ItemActionListener are reset; any other host is left alone.
        notifyHostFilterChanged()

        if (firstLoad) {
            firstLoad = false
            // Built off the main thread; until it finishes, filteredItems stays null and
            // restoreFilteredItems does nothing.
            ThreadPools.getCachedPool().execute {
                val built = filterManager.buildFilterItems()
                synchronized(this) {
                    // If applyFilter stored a user selection before this build finished, that
                    // selection is kept and the default list is dropped.
                    if (filteredItems == null) {
                        filteredItems = built
                    }
                }
            }
        }
        // Reloads right away with whatever filter is current, without waiting for the background
        // build.
        dataListPresenter.reload()
    }

    private fun notifyHostFilterChanged() {
        val activity: Activity? = getAttachedActivity()
        if (activity is ApprovalTabContract.ItemActionListener) {
            (activity as ApprovalTabContract.ItemActionListener).reset()
        }
    }

    fun applyFilter(map: Map<*, *>, data: List<FilterItem>) {
        synchronized(this) {
            // The new list holds its own copy of the launcher's entries.
            filteredItems = ArrayList(data)
        }
        // Set before load so every page request built by the reload carries the new filter.
        filter = filterManager.buildFilter(map)
        load()
    }

    fun attachDataList(view: DataListContract.View2) {
        // Each page the list presenter asks for is fetched by this loader and passed back through
        // the callback.
        dataListPresenter = DataListPresenter(0, pageSize, object : DataLoader {
            override fun loadPage(page: Int, size: Int, callback: DataCallback<List<DataItem>>) {
                val query: ApprovalQuery = buildRequest(page, size)

                repository.getProcessList(query, getAttachedActivity())
                    .subscribe(object : Observer<ApprovalPage> {
                        override fun onSubscribe(d: Disposable) {}

                        override fun onNext(t: ApprovalPage) {
                            // Each ApprovalProcess becomes the payload of a DataItem whose first
                            // two arguments are null; the row holders read that payload.
                            callback.onSuccess(CollectionUtils.convert(t.records, object : CollectionUtils.Converter<ApprovalProcess, DataItem> {
                                override fun convert(i: Int, item: ApprovalProcess?): DataItem {
                                    return DataItem(null, null, item)
                                }
                            }))
                        }

                        override fun onError(e: Throwable) {
                            // Failures reach the list as code -1 with the exception message, which
                            // switches the fragment's overlay to its error layer.
                            callback.onError(-1, e.message)
                        }

                        override fun onComplete() {}
                    })
            }
        })

        dataListPresenter.attachView(view)
        view.setPresenter(dataListPresenter)
    }

    /**
     * Receives the page number and size from DataListPresenter as offset and limit.
     */
    private fun buildRequest(offset: Int, limit: Int): ApprovalQuery {
        val query: ApprovalQuery = ApprovalQuery(offset, limit)
        query.setDesignatedUrl(ApprovalUrls.getListByCustomerUrl())
        // The customer code goes on every query, with or without a filter.
        query.customerCode = customerCode
        if (filter != null) {
            query.processStates = filter!!.processStates
            query.penetrate = filter!!.penetrate
            query.templateIds = filter!!.templateIds
            query.employCodes = filter!!.employCodes
            query.deptCodes = filter!!.deptCodes

            // 时间范围
            query.createStartTime = if (filter!!.createStartTime > 0) filter!!.createStartTime.toString() else null
            // A time of 0 or below counts as unset and is sent as null; a positive value such as
            // 1500 is sent as the string "1500".
            query.createEndTime = if (filter!!.createEndTime > 0) filter!!.createEndTime.toString() else null
            query.finishStartTime = if (filter!!.finishStartTime > 0) filter!!.finishStartTime.toString() else null
            query.finishEndTime = if (filter!!.finishEndTime > 0) filter!!.finishEndTime.toString() else null
        }

        return query
    }

    fun restoreFilteredItems() {
        if (filteredItems != null) {
            // Shows the options first, then opens the panel; while no items exist, nothing is
            // shown.
            getAttachedView().showFilterOptions(filteredItems!!)
            getAttachedView().showFilterPanel()
        }
    }

    fun hasFilter(): Boolean {
        // A null filter means nothing has been applied yet; otherwise the filter itself decides.
        return if (filter != null) filter!!.hasFilter() else false
    }

}
