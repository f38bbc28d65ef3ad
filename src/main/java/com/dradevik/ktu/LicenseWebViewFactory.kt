/*
 * Builds a new WebView on each call and loads htmlText into it as UTF-8 HTML.
 */
package com.dradevik.ktu

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient

internal class LicenseWebViewFactory(private val htmlText: String) : (Context) -> WebView {
    override fun invoke(ctx: Context): WebView {
        val webView = WebView(ctx)
        // A plain WebViewClient keeps link loads inside this WebView.
        webView.setWebViewClient(WebViewClient())
        webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null)
        return webView
    }
}
