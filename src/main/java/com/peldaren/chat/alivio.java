/*
 * Activity that shows its layout's web view, turns on JavaScript in it and loads one fixed page;
 * the menu's page_4 item starts it.
 */
package com.peldaren.chat;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens https://bard.google.com inside the app, in a web view that keeps the links it follows.
 */
public class alivio extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alivio);

        // The view id here is webview, while chat looks up webviewChat.
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://bard.google.com");
    }
}
