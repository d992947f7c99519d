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
        // The terms link also opens the terms dialog. Returning false lets the WebView load every
        // URL, including this one.
        if (url.equalsIgnoreCase("obbelia:dialog/terms")) {
            Dialog dialog = ObbeliaActivity.createDefaultPriceDialog(activity);
            dialog.setOnKeyListener(ObbeliaActivity.keyListener);
            dialog.show();
        }
        return false;
    }
}
