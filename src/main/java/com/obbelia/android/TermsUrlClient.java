package com.obbelia.android;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TermsUrlClient extends WebViewClient {

    private ObbeliaActivity activity;

    TermsUrlClient(ObbeliaActivity activity) {
        this.activity = activity;
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        String debug = "Url: " + url;
        // The terms link opens the terms dialog instead of loading. Returning false lets the WebView
        // load every other URL.
        if (url.equalsIgnoreCase("obbelia:dialog/terms")) {
            Dialog dialog = ObbeliaActivity.createDefaultPriceDialog(activity);
            dialog.setOnKeyListener(ObbeliaActivity.keyListener);
            dialog.show();
            return true;
        }
        return false;
    }
}
