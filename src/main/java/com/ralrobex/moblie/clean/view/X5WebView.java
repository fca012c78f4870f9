/*
 * A WebView with JavaScript and DOM storage on, whose page and chrome clients forward every load,
 * error, progress and title event to one static listener. Each callback reads the listener at the
 * moment it fires, so events before setX5WebViewListener get only the default handling, and
 * replacing the listener redirects every instance at once. All callbacks but the SSL one run the
 * default WebViewClient or WebChromeClient behaviour before forwarding.
 */
package com.ralrobex.moblie.clean.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The browser's page view. Its clients hand every page event to the one listener set through the
 * static setter. The view is inflated before the listener is set, so the listener is looked up
 * each time an event arrives.
 */
public class X5WebView extends WebView {

    /**
     * Static, so one listener serves all instances and stays referenced until replaced; setting
     * null stops forwarding, as every callback checks for it.
     */
    private static X5WebViewListener x5WebViewListener;

    public interface X5WebViewListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response);

        /**
         * The listener answers the handler; without a listener the page is cancelled.
         */
        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        void onProgressChanged(WebView view, int newProgress);

        void onReceivedTitle(WebView view, String title);
    }

    public static void setX5WebViewListener(X5WebViewListener listener) {
        x5WebViewListener = listener;
    }

    public X5WebView(Context context) {
        super(context);
        // Both constructors run the same setup, so views built in code and from layouts behave
        // alike.
        initWebView();
    }

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initWebView();
    }

    private void initWebView() {
        WebSettings settings = getSettings();
        // DOM storage is needed by pages that use localStorage or sessionStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Each view gets its own client objects, but they all read the same static field.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (x5WebViewListener != null) {
                    x5WebViewListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (x5WebViewListener != null) {
                    x5WebViewListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (x5WebViewListener != null) {
                    x5WebViewListener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Called for HTTP error status codes, from API 23.
                super.onReceivedHttpError(view, request, errorResponse);
                if (x5WebViewListener != null) {
                    x5WebViewListener.onReceivedHttpError(view, request, errorResponse);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // super is skipped while a listener exists because the default cancels the
                // handler; the listener then has to call proceed or cancel, or the load waits.
                if (x5WebViewListener != null) {
                    x5WebViewListener.onReceivedSslError(view, handler, error);
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100.
                super.onProgressChanged(view, newProgress);
                if (x5WebViewListener != null) {
                    x5WebViewListener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (x5WebViewListener != null) {
                    x5WebViewListener.onReceivedTitle(view, title);
                }
            }
        });
    }
}
