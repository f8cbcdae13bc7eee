/*
 * Declares the request code shared by the filter launch and its result, the view calls that open
 * the filter panel, and the host callback that updates the filter icon.
 */
package com.talnodex.approval.customer

import com.talnodex.commonfilters.entity.FilterItem

interface CustomerRefContract {
    companion object ContractConstants {
        private var REQUEST_CODE = 0x1001

        val requestCode: Int
            get() = REQUEST_CODE
    }

    interface CustomerRefView {

        fun showFilterOptions(filterDataList: ArrayList<FilterItem>)

        fun showFilterPanel()
    }

    interface CustomerRefFilterListener {
        fun refreshFilterState()
    }
}
