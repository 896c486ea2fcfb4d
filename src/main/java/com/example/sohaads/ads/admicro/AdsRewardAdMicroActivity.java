/*
 * Shows an AdMicro reward ad as a full-screen web page, built on the base web-view activity, which
 * loads the URL this class returns and routes page script calls back here. The ad URL and a test
 * flag arrive as intent extras and are read in onActivityCreated, which the base class runs before
 * it asks for the URL. The page reports the outcome by calling closeWebviewAds. The result then
 * leaves as a FINISH_ADS_REWARD or FINISH_ADS_NOT_REWARD broadcast, and the activity finishes.
 */
package com.example.sohaads.ads.admicro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.sohaads.R;
import com.example.sohaads.SohaAds;
import com.example.sohaads.ads.callback.AdsCallBackForSDK;

public class AdsRewardAdMicroActivity extends BaseWebViewActivity {
    public static final String MODE_ADS_ADMICRO = "MODE_ADS_ADMICRO";
    private static volatile AdsRewardAdMicroActivity instance = null;
    private boolean testMode;

    public static final String URL_ADS_ADMICRO="URL_ADS_ADMICRO";
    private String url="";

    public static final String FINISH_ADS_REWARD="FINISH_ADS_REWARD";
    public static final String FINISH_ADS_NOT_REWARD="FINISH_ADS_NOT_REWARD";

    private AdsCallBackForSDK mAdsCallback;

    public static AdsRewardAdMicroActivity getInstance() {
        if (instance == null) {
            synchronized (AdsRewardAdMicroActivity.class) {
                if (instance == null) {
                    instance = new AdsRewardAdMicroActivity();
                }
            }
        }
        return instance;
    }

    public void setCallBack(AdsCallBackForSDK callBack) {
        this.mAdsCallback = callBack;
    }

    public void openAds(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityCreated() {
        if(getIntent()!=null) {
            url=getIntent().getStringExtra(URL_ADS_ADMICRO);
            testMode= getIntent().getBooleanExtra(MODE_ADS_ADMICRO,false);
            if(testMode){
                Toast.makeText(this, getString(R.string.test_mode)+" Admicro", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_webview_full;
    }

    @Override
    protected String getURLRequest() {
        // The extra params are appended to the intent URL, then every space and newline is
        // stripped, so "…?a=1" plus "&b= 2\n" becomes "…?a=1&b=2".
        String requestUrl = url + SohaAds.getInstance().paramAds(this);
        requestUrl = requestUrl.replace(" ","");
        requestUrl = requestUrl.replace("\n","");
        Log.e("AdsRewardAdmicro",""+requestUrl);
        return requestUrl;
    }

    @Override
    protected boolean onShouldOverrideUrlLoading(String url) {
        // Returning false keeps every navigation, including redirects, inside this web view.
        return false;
    }

    @Override
    protected void onPageStarted(String url) {

    }

    @Override
    protected void onPageFinished(String url) {

    }

    @Override
    protected void onReceivedError(int errorCode, String description, String failingUrl) {

    }

    @Override
    protected void onJavaScriptInteract(String method, String value) {
        // Method names match case-insensitively. A closeWebviewAds value other than "0" or "1"
        // does nothing, and the activity stays open.
        if (method.equalsIgnoreCase("closeWebviewAds")) {
            if (value.equalsIgnoreCase("0")) {
                // The page is blanked before finishing, which clears the ad content. The broadcast
                // tells listeners whether the reward was earned ("1") or not ("0").
                webView.loadUrl("");
                Intent intent=new Intent();
                intent.setAction(FINISH_ADS_NOT_REWARD);
                sendBroadcast(intent);
                finish();
            } else if (value.equalsIgnoreCase("1")){
                webView.loadUrl("");
                Intent intent=new Intent();
                intent.setAction(FINISH_ADS_REWARD);
                sendBroadcast(intent);
                finish();
            }
        } else if (method.equalsIgnoreCase("clickAds")) {
            try {
                // The value is treated as a link and handed to whichever app handles ACTION_VIEW.
                // If no app can handle it, or parsing fails, the exception is only logged.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(value)));
            } catch (Exception e) {
                Log.e(TAG, "Exception : " + e.getMessage() + "\n value : " + value);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // With no page shown (offline or failed to load) no page script can take the back press.
        if (llNoConnection.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
            return;
        }
        // Otherwise the back press goes to the page's onclick_back script, which decides whether
        // to close through closeWebviewAds or backToNative.
        webView.loadUrl("javascript:onclick_back()");
    }



}
