/*
 * Hosts a CustomerRefApprovalFragment for one customer code and turns the title bar's filter icon
 * into the way to open that fragment's filter panel. ARouter injects customerCode in initData, and
 * initViews passes it to the fragment's factory. As CustomerRefFilterListener, the activity is
 * called back after a filter result and sets the icon's selected state from the fragment's
 * hasFilter.
 */
package com.talnodex.approval.customer

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.talnodex.StringResources
import com.talnodex.base.activity.BaseActivity
import com.talnodex.module.approval.R

@Route(path = "/approval/customer_ref")
class CustomerRefApprovalActivity : BaseActivity(), CustomerRefContract.CustomerRefFilterListener {

    /**
     * Filled from the route's extras by ARouter.inject in initData; a null value makes initViews
     * throw at the non-null unwrap.
     */
    @Autowired
    @JvmField
    var customerCode: String? = null

    lateinit var fragment: CustomerRefApprovalFragment

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        ARouter.getInstance().inject(this)
    }

    override fun initViews() {
        setContentView(R.layout.activity_customer_ref_approval)

        // The right-hand text slot is hidden so the filter icon takes its place.
        findViewById<TextView>(R.id.top_right_text).visibility = View.GONE

        findViewById<ImageView>(R.id.more_iv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.more_iv).setImageResource(R.drawable.selector_filter)

        val transaction = supportFragmentManager.beginTransaction()
        // The click handler and refreshFilterState both read this property, so neither may run
        // before this assignment.
        fragment = CustomerRefApprovalFragment.Factory.newInstance(customerCode!!)
        transaction.replace(R.id.fl_container, fragment)
        transaction.commit()

        findViewById<TextView>(R.id.top_activity_name).text = StringResources.getString(R.string.xiangguangaojishenpi)

        setupClickListeners()
    }

    /**
     * One listener serves both the back text and the filter icon, choosing by view id; the
     * function registers it on both views and returns Unit.
     */
    private fun setupClickListeners() = object : View.OnClickListener {
        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.top_left_text -> finish()
                R.id.more_iv -> {
                    findViewById<ImageView>(R.id.more_iv).run {
                        // Ignore repeated taps for a short while
                        isClickable = false
                        // After 1500 ms the icon becomes clickable again.
                        postDelayed({ isClickable = true }, 1500)
                        // The fragment opens its filter panel from here, but only once its filter
                        // items exist and its view is active.
                        fragment.refreshList()
                    }
                }
            }
        }
    }.let { clicker ->
        findViewById<TextView>(R.id.top_left_text).setOnClickListener(clicker)
        findViewById<ImageView>(R.id.more_iv).setOnClickListener(clicker)
    }

    override fun refreshFilterState() {
        // The selected state picks the selector_filter drawable's state, so the icon stays marked
        // while any filter is active.
        findViewById<ImageView>(R.id.more_iv).isSelected = fragment.hasFilter()
    }
}
