package com.dalnezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dalnezo.online.activity.OtherActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with a thin progress bar along its top while a page loads. Its JavaScript bridges go
 * with app pages only: a link to any other page loads without them, and a link back to an app page
 * brings them back.
 */
public class ProgressWebView extends WebView {
    private ProgressBar progressBar;
    /**
     * Every bridge added, by name, so navigation can remove it and restore it.
     */
    private final Map<String, Object> bridges = new HashMap<>();

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 8 pixels tall, placed at the top edge (x 0, y 0).
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
        addView(progressBar);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Runs for links the page follows, not for loadUrl calls. Removal takes effect
                // from the next page loaded.
                for (Map.Entry<String, Object> bridge : bridges.entrySet()) {
                    if (OtherActivity.isAppPage(url)) {
                        addJavascriptInterface(bridge.getValue(), bridge.getKey());
                    } else {
                        removeJavascriptInterface(bridge.getKey());
                    }
                }
                // False lets the WebView load the URL itself.
                return false;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hidden at 100; shown again when the next load reports progress.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Recorded first, so the bridge can be restored after a trip to another page.
        bridges.put(name, object);
        super.addJavascriptInterface(object, name);
    }
}
