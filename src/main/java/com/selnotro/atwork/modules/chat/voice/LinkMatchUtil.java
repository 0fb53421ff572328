/*
 * Finds the first web address in the typed text with Android's WEB_URL pattern. A worker thread
 * then reads that page's title into a ChatArticle, and the listener gets the result on the main
 * thread. The static sLastUrl, shared between calls, skips repeating the same link and drops stale
 * results.
 */
package com.selnotro.atwork.modules.chat.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;
import com.selnotro.atwork.infrastructure.support.ThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds a web link in the typed text and reads the page's title for a link preview.
 */
public class LinkMatchUtil {

    private static final Pattern TITLE = Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE);
    /**
     * The link last sent for fetching. It is null after text with no link.
     */
    private static String sLastUrl;

    public interface LinkMatchListener {
        void onNoMatch();

        void onMatching();

        void onMatchSuccess(ChatArticle chatArticle);

        void onMatchFailed();
    }

    public static void matchLink(Context context, String text, LinkMatchListener listener) {
        if (null == listener) {
            return;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        if (!matcher.find()) {
            sLastUrl = null;
            listener.onNoMatch();
            return;
        }
        String link = matcher.group();
        // The same link as last time gets no callback, because its fetch already ran or is
        // running.
        if (link.equals(sLastUrl)) {
            return;
        }
        sLastUrl = link;
        String url = link.startsWith("http") ? link : "http://" + link;
        listener.onMatching();
        Handler handler = new Handler(Looper.getMainLooper());
        ThreadPool.getExecutor().execute(() -> {
            ChatArticle article = fetch(url);
            handler.post(() -> {
                // If another link was typed in the meantime, this older result is dropped.
                if (!link.equals(sLastUrl)) {
                    return;
                }
                if (null == article) {
                    listener.onMatchFailed();
                } else {
                    listener.onMatchSuccess(article);
                }
            });
        });
    }

    private static ChatArticle fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reading stops at 65536 bytes. Because the check comes before each write, the
                // last chunk can add up to 4095 bytes more.
                while ((n = in.read(buffer)) > 0 && out.size() < 65536) {
                    out.write(buffer, 0, n);
                }
                // The page is decoded as UTF-8. The first title tag's text is used, or the url if
                // there is none.
                Matcher title = TITLE.matcher(out.toString("UTF-8"));
                ChatArticle article = new ChatArticle();
                article.url = url;
                article.title = title.find() ? title.group(1).trim() : url;
                article.createTime = System.currentTimeMillis();
                return article;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure, such as a timeout or an HTTP error status, returns null, which leads to
            // onMatchFailed.
            return null;
        }
    }
}
