/*
 * Shows the user agreement and privacy screen and records consent as a boolean in shared
 * preferences. Two links open the agreement pages through PluginManager. Agreeing stores the flag
 * and restarts the task at SplashActivity, while rejecting or pressing back kills the app's other
 * processes and exits this one. isPrivacyAgreed reads the same flag, so callers can check it
 * before startPrivacy opens this screen for a result.
 */
package com.talnodex.privacy

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.widget.TextView
import com.talnodex.im.view.BaseActivity
import com.talnodex.mgm.R
import com.talnodex.plugin.PluginManager
import com.talnodex.splash.SplashActivity
import com.talnodex.util.PreferenceHelper

class PrivacyActivity : BaseActivity() {
    override fun initLayout() {

    }

    // Shown on the first start, before anyone has logged in.
    override fun isLoginRequired(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        findViewById<TextView>(R.id.user_agreement)!!.setOnClickListener {
            PluginManager.openUrl(this, "https://portal.example/h5mobile/static/agreement.html")
        }
        findViewById<TextView>(R.id.privacy)!!.setOnClickListener {
            PluginManager.openUrl(this, "https://portal.example/h5mobile/static/privacy.html")
        }
        findViewById<TextView>(R.id.agree)!!.setOnClickListener {
            agreePrivacy()
            val intent = Intent()
            intent.setClass(this, SplashActivity::class.java)
            // Assigning flags replaces any earlier value, and addFlags then ORs in the task flags,
            // so all three end up set.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            // NEW_TASK together with CLEAR_TASK drops the activities already in the task, this one
            // included, leaving SplashActivity as the root.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
        findViewById<TextView>(R.id.reject)!!.setOnClickListener {
            terminateApp()
        }
    }

    override fun onBackPressed() {
        terminateApp()
    }

    companion object {

        @JvmStatic
        fun startPrivacy(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, PrivacyActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        private fun agreePrivacy() {
            val spf = PreferenceHelper.getPreferences()
            // apply writes to disk in the background, but the in-memory value changes at once, so
            // isPrivacyAgreed sees true right after this call.
            spf.edit().putBoolean("PRIVACY_AGREE_FLAG", true).apply()
        }

        @JvmStatic
        fun isPrivacyAgreed(): Boolean {
            val spf = PreferenceHelper.getPreferences()
            // Defaults to false, so a fresh install or cleared app data reads as not agreed.
            return spf.getBoolean("PRIVACY_AGREE_FLAG", false)
        }
    }

    // Kills the app's other processes, then exits this one.
    private fun terminateApp() {
        val pid = Process.myPid()
        val aM = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val list = aM.runningAppProcesses
        for (process in list) {
            if (process.pid != pid) {
                val processName = process.processName
                // Matching on a prefix means a process named like the package plus ":remote" is
                // killed too.
                if (processName.startsWith(packageName)) {
                    Process.killProcess(process.pid)
                }
            }
        }
        // This process exits last, after the others have been sent the kill signal.
        System.exit(0)
    }
}
