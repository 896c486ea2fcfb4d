/*
 * Hosts a full-screen WebView that loads the URL a subclass supplies and passes page lifecycle
 * events and script calls back to abstract hooks. onCreate binds the views, runs
 * onActivityCreated, then runs checkSetupView, which loads the URL when online and otherwise shows
 * the no-connection panel. The web view stays invisible until a page finishes. At that point an
 * AppSDKExecute function is injected that forwards page calls through the JavaScriptInterface
 * bridge onto the UI thread. The retry button and the isRetry flag tie a reload to the progress
 * dialog, which is dismissed when the reloaded page finishes.
 */
package com.example.sohaads.ads.admicro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.example.sohaads.R;

public abstract class BaseWebViewActivity extends FragmentActivity {

    public static final String TAG = "webViewActivity";

    protected View view;

    protected WebView webView;

    protected ProgressBar progressLoading;
    LinearLayout llNoConnection;
    Button btnRetry;
    private int mode = 0;
    protected boolean isImageChose = false;
    /**
     * True only between a successful retry click and the next finished page. During that window
     * onPageStarted keeps the no-connection panel visible under the progress dialog.
     */
    private boolean isRetry = false;

    ProgressDialog progressDialog;

    protected abstract int getLayoutRes();

    protected abstract String getURLRequest();

    protected abstract boolean onShouldOverrideUrlLoading(String url);

    protected abstract void onPageStarted(String url);

    protected abstract void onPageFinished(String url);

    protected abstract void onActivityCreated();

    protected abstract void onReceivedError(int errorCode, String description, String failingUrl);

    protected abstract void onJavaScriptInteract(final String method, final String value);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_webview_full);

        ButterKnife.bind(this);

        webView = findViewById(R.id.wv_webview1);
        progressLoading = findViewById(R.id.progress1);
        llNoConnection = findViewById(R.id.ll_no_connection1);
        btnRetry = findViewById(R.id.btn_retry1);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.connect_again));
        // Subclass setup must run before checkSetupView, because getURLRequest reads state that
        // onActivityCreated fills in.
        onActivityCreated();
        checkSetupView();
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry while still offline does nothing: the panel stays shown and no dialog
                // opens.
                if (isNetworkConnected(BaseWebViewActivity.this)) {
                    isRetry = true;
                    checkSetupView();
                    progressDialog.show();
                }
            }
        });

    }

    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device counts as connected only when an active network exists and reports itself
        // connected; having no active network counts as offline.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    private void checkSetupView() {
        if (isNetworkConnected(this)) {
            llNoConnection.setVisibility(View.GONE);
            String link = getURLRequest();
            Log.i(TAG, "checkSetupView: link = " + link);
            setUpWebView(link);
        } else {
                llNoConnection.setVisibility(View.VISIBLE);
        }
    }

    private void setUpWebView(String link) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setUserAgentString("Android Mozilla/5.0 AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
        webView.getSettings().setPluginState(WebSettings.PluginState.OFF);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new DialogWebViewClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is turned on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // Pages reach this bridge under the name JavaScriptInterface, and the injected
        // AppSDKExecute function relies on that exact name.
        webView.addJavascriptInterface(new JavaScriptInterface(), "JavaScriptInterface");
        webView.loadUrl(link);
        // The view is hidden while loading so the progress bar shows instead of a half-drawn page;
        // onPageFinished makes it visible.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
    }

    private class DialogWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return BaseWebViewActivity.this.onShouldOverrideUrlLoading(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            BaseWebViewActivity.this.onReceivedError(errorCode, description, failingUrl);
            // After any load error the page is blanked and the no-connection panel is shown. That
            // panel state also lets the subclass's back handling finish the activity directly.
            webView.loadUrl("");
            llNoConnection.setVisibility(View.VISIBLE);
            progressLoading.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The base WebViewClient cancels the load on an SSL error, and this handler is never
            // told to proceed. The dialog therefore only informs, and its cancel button just
            // dismisses it.
            super.onReceivedSslError(view, handler, error);
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseWebViewActivity.this);
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);

            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
            progressLoading.setVisibility(View.GONE);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            BaseWebViewActivity.this.onPageStarted(url);
            if (!isRetry) {
                 llNoConnection.setVisibility(View.GONE);
            } else {
                llNoConnection.setVisibility(View.VISIBLE);
            }
            Log.i(TAG, "onPageStarted: " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.setVisibility(View.VISIBLE);
            progressLoading.setVisibility(View.GONE);

            //define AppSDKExecute in the page, forwarding to the javascript interface
            webView.loadUrl("javascript:function AppSDKExecute(method,value) {JavaScriptInterface.javaScriptInteract(method,value);}");
            // The subclass hook runs after AppSDKExecute has been defined, so the page can call
            // back from this point on. The function is injected after every finished page, because
            // each new page starts without it.
            BaseWebViewActivity.this.onPageFinished(url);
            // A finished reload ends the retry window: the panel is hidden and the progress dialog
            // is closed.
            if (isRetry) {
                isRetry = false;
                llNoConnection.setVisibility(View.GONE);
                progressDialog.dismiss();
            }
            Log.i(TAG, "onPageFinished: " + url);
        }
    }

    private class JavaScriptInterface {

        @JavascriptInterface
        public void javaScriptInteract(final String method, final String value) {

            // Bridge methods are called on a WebView background thread, so the work is posted to
            // the UI thread, where views and finish can be touched. As a result, the log line
            // below may run before the handler.
            BaseWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseWebViewActivity.this.onJavaScriptInteract(method, value);

                    if (method.equalsIgnoreCase("backToNative")) {
                        // backToNative closes the activity after the subclass has seen the call,
                        // whatever the subclass did with it.
                        finish();
                    }

                }
            });
            Log.i(TAG, "javaScriptInteract: " + method + " | " + value);
        }

    }

}
