/*
 * Puts a full-screen WebView with JavaScript enabled in front of the game and lets another part of
 * the app dismiss it. onCreate builds and loads the view, then registers a receiver for the hide
 * broadcast; onDestroy unregisters that same receiver. The receiver therefore lives exactly as
 * long as the activity.
 */
package com.quaratra.griffin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

/**
 * Shows the page in the intent's "url" extra (PlatformUtils.displayWebView) and closes on the
 * "com.quaratra.webview.hide" broadcast (PlatformUtils.closeWebView).
 */
public class WebViewActivity extends Activity {
    private static final String TAG = "WebViewActivity";

    public static final String WEBVIEW_HIDE_INTENT = "com.quaratra.webview.hide";

    /**
     * Set in onCreate and needed again in onDestroy, because unregistering must be given the same
     * receiver object that was registered.
     */
    private BroadcastReceiver m_receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("url");
        Log.d(TAG, "onCreate() url: " + url);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        // With no "url" extra the view stays blank, but the receiver below is still registered, so
        // the hide broadcast can still close the screen.
        if (url != null) {
            webView.loadUrl(url);
        }

        m_receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked again even though the filter already limits delivery to
                // this action.
                if (WEBVIEW_HIDE_INTENT.equals(intent.getAction())) {
                    finish();
                }
            }
        };
        // Only this app's own broadcasts close the page.
        ContextCompat.registerReceiver(this, m_receiver, new IntentFilter(WEBVIEW_HIDE_INTENT),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate. Without it the receiver would outlive the
        // finished activity.
        unregisterReceiver(m_receiver);
        super.onDestroy();
    }
}
