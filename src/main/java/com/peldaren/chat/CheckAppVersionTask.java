package com.peldaren.chat;

import android.os.AsyncTask;
import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Fetches version text from the store page off the main thread and hands it to the listener on the
 * main thread. Any failure gives null, and then the listener is not called.
 */
public class CheckAppVersionTask extends AsyncTask<Void, Void, String> {

    /** The store page; the system property com.peldaren.chat.storeUrl points it elsewhere, as tests do. */
    private static final String APP_PLAY_STORE_URL = System.getProperty("com.peldaren.chat.storeUrl",
            "https://play.google.com/store/apps/details?id=com.peldaren.chat");
    private static final String TAG = "CheckAppVersionTask";

    private OnVersionCheckListener listener;

    public interface OnVersionCheckListener {
        void onVersionCheckComplete(String version);
    }

    public CheckAppVersionTask(OnVersionCheckListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // If the selector finds no element, first() returns null and text() throws; that also ends
        // in the catch and returns null.
        try {
            // Faz uma requisição ao Google Play Store
            Document document = Jsoup.connect(APP_PLAY_STORE_URL).get();
            // Encontra o elemento HTML onde a versão está contida
            Element versionElement = document.select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)").first();
            // Obtém o texto que contém a versão
            return versionElement.text();
        } catch (Exception e) {
            Log.e(TAG, "Error checking app version", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String version) {
        if (version != null) {
            listener.onVersionCheckComplete(version);
        }
    }
}
