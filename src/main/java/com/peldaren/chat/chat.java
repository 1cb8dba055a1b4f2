/*
 * Activity that shows its layout's web view, turns on JavaScript in it and loads one fixed page;
 * the menu's page_2 item starts it.
 */
package com.peldaren.chat;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens https://chat.openai.com inside the app, in a web view that keeps the links it follows.
 */
public class chat extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // The id must match a view in activity_chat; a wrong id gives null, and the next line then
        // throws.
        WebView webView = findViewById(R.id.webviewChat);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://chat.openai.com");
    }
}
