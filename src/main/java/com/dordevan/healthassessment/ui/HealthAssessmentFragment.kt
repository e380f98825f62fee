package com.dordevan.healthassessment.ui

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.britezo.parenting.R

/**
 * The health assessment itself, opened by the assessment intro in its place: the site's health
 * assessment page in a WebView, as a retake when isRetake is set and for the child childId when
 * one is given.
 */
class HealthAssessmentFragment : HiltHealthAssessmentFragmentBase() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            loadUrl(assessmentUrl())
        }

    private fun assessmentUrl(): String {
        val args = arguments ?: Bundle()
        val builder = Uri.parse(getString(R.string.base_url) + "health/assessment").buildUpon()
        if (args.getBoolean(ARG_IS_RETAKE, false)) {
            builder.appendQueryParameter("retake", "true")
        }
        if (args.containsKey(ARG_CHILD_ID)) {
            builder.appendQueryParameter("child_id", args.getInt(ARG_CHILD_ID).toString())
        }
        return builder.build().toString()
    }

    override fun getScreenName(): String = "HealthAssessmentFragment"

    companion object {
        private const val ARG_IS_RETAKE = "IsRetake"
        private const val ARG_CHILD_ID = "child_id"

        @JvmStatic
        fun newInstance(isRetake: Boolean, childId: Int?): HealthAssessmentFragment =
            HealthAssessmentFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_RETAKE, isRetake)
                    childId?.let { putInt(ARG_CHILD_ID, it) }
                }
            }
    }
}
