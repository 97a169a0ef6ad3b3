/*
 * Activity that hosts a WebView for pages bundled in the app's assets, starting from the start
 * page, and hands every other URL to an external ACTION_VIEW intent. onCreate configures the view,
 * attaches a JSObject bridge built from the default preferences, and installs clients. Those
 * clients track currentUrl, clear history whenever the start page loads, show JavaScript alerts as
 * native dialogs and report load errors. currentUrl is shared by the callbacks and onKeyDown,
 * which lets Back leave the activity only from the start page. Cookie syncing starts in onResume
 * and is flushed and stopped in onPause.
 */
package com.calnera.swabidu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;

public class Web extends BaseActivity {
    /**
     * Start page; it is loaded first and is the one URL whose arrival clears the back history.
     */
    static final String MAIN_URL = "file:///android_asset/start.html";
    WebView myWebView;
    /**
     * Last URL reported by the WebViewClient callbacks; it starts at MAIN_URL, which onCreate
     * loads.
     */
    String currentUrl = MAIN_URL;
    boolean isremoved = false;

    protected void doLoading() {
        // Reads the "path" string extra from the launching intent and routes it through
        // startloadWebUrl.
        String url = getIntent().getStringExtra("path");
        startloadWebUrl(url);
    }

    protected void startloadWebUrl(String url) {
        // anything outside the bundled assets is opened externally
        if (url != null && !url.startsWith("file:///android_asset/")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
            return;
        }
        // Asset URLs load in place; currentUrl is not set here but by onPageStarted once loading
        // begins.
        this.myWebView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle myBundle) {
        super.onCreate(myBundle);
        setContentView(R.layout.mainweb);
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Helper.activity must be set before any page loads, because the alert and link handlers
        // below use it as their context.
        Helper.activity = this;
        this.myWebView = findViewById(R.id.webview);
        // Page scripts reach the JSObject under the name given here; it receives the default
        // shared preferences.
        this.myWebView.addJavascriptInterface(new JSObject(this.myWebView, settings), "elibera");
        // The CookieSyncManager instance must exist before onResume, onPause and onPageFinished
        // call getInstance on it.
        CookieSyncManager.createInstance(this);
        final WebSettings webSettings = this.myWebView.getSettings();
        // Zoom starts disabled; the reflective block below may turn built-in zoom back on while
        // hiding its on-screen controls.
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLightTouchEnabled(false);
        webSettings.setSaveFormData(true);
        // optional settings, looked up by reflection as they are not present on every API level
        try {
            // If getMethod finds no such method it throws, which skips the rest of this block,
            // including the zoom lookup.
            Method method = webSettings.getClass().getMethod("setAppCacheEnabled", boolean.class);
            if (method != null) {
                method.invoke(webSettings, true);
            }
            method = webSettings.getClass().getMethod("setDisplayZoomControls", boolean.class);
            if (method != null) {
                // Built-in zoom is enabled only together with hiding its controls, so pinch zoom
                // works without on-screen buttons.
                webSettings.setBuiltInZoomControls(true);
                method.invoke(webSettings, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog cannot be cancelled, so the page's script stays blocked until OK
                // calls confirm. Returning true stops the WebView from showing its own alert.
                new AlertDialog.Builder(Helper.activity).setTitle("Info:").setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setCancelable(false).create().show();
                return true;
            }
        });
        this.myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // anything outside the bundled assets is opened externally
                if (url.indexOf("file:///android_asset/") != 0) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    Helper.activity.startActivity(i);
                } else {
                    Web.this.currentUrl = url;
                    Web.this.myWebView.loadUrl(url);
                }
                // Returning true in both branches means the WebView never navigates by itself;
                // asset links are loaded explicitly above.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Web.this.currentUrl = url;
                // Reaching the start page drops earlier history so Back cannot return past it;
                // onPageFinished repeats this check.
                if (url.compareTo(Web.MAIN_URL) == 0) {
                    Web.this.myWebView.clearHistory();
                }
                System.out.println("onPageStarted:" + url + ":" + Web.MAIN_URL);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // removeSplashScreen is called on every finished load, not only the first.
                Web.this.removeSplashScreen();
                Web.this.currentUrl = url;
                if (url.compareTo(Web.MAIN_URL) == 0) {
                    Web.this.myWebView.clearHistory();
                }
                // Cookies are flushed after each page load as well as on pause.
                CookieSyncManager.getInstance().sync();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                System.out.println("onReceivedError:" + errorCode + ":" + description);
                // The view steps back from the failed page before the error dialog opens; this
                // dialog is built on this activity rather than Helper.activity.
                view.goBack();
                AlertDialog.Builder builder = new AlertDialog.Builder(Web.this);
                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.setMessage("Es ist ein Netzwerkfehler aufgetreten! Bitte überprüfen Sie Ihre Internet-Verbindung bzw. die Signalstärke und probieren Sie es erneut!");
                builder.show();
            }
        });
        this.myWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and up both request focus downward when it is missing, then fall through
                // so the touch is never consumed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus(View.FOCUS_DOWN);
                        }
                    default:
                        return false;
                }
            }
        });
        // currentUrl still holds MAIN_URL here, so the first load is the start page.
        this.myWebView.loadUrl(this.currentUrl);
    }

    public void loadURL(String url) {
        System.out.println(url);
        // Loads the URL directly, bypassing the asset-prefix check in startloadWebUrl; links
        // followed later still pass through shouldOverrideUrlLoading.
        this.myWebView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onPause() {
        super.onPause();
        // sync runs before stopSync so pending cookies are written before syncing pauses.
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the start page Back goes to the activity; elsewhere it steps back in the WebView
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.myWebView.canGoBack()) {
            // For example, after start.html then another asset page, Back on that page calls
            // goBack. Back on start.html clears history and lets the activity handle the key. With
            // no history, canGoBack fails and the activity handles Back at once.
            if (this.currentUrl.compareTo(MAIN_URL) == 0) {
                this.myWebView.clearHistory();
                return super.onKeyDown(keyCode, event);
            }
            this.myWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
