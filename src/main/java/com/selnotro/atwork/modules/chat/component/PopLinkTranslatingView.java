/*
 * Drives one TextView inside a bubble through three shown states and a hidden one, switched by the
 * show* methods and hide. mArticle is set only in the article state, and the click handler set in
 * the constructor acts only when both the article and a listener are present. Taps while
 * translating, after a failure or after hide therefore do nothing.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;

/**
 * The preview of a link typed in the chat's input: "reading the link…", then the page's title,
 * which a tap sends as a link card, or a failure.
 */
public class PopLinkTranslatingView extends LinearLayout {

    public interface OnShareLinkClickListener {
        void onShareLinkClick(ChatArticle article);
    }

    private final TextView mTextView;
    private ChatArticle mArticle;
    private OnShareLinkClickListener mListener;

    public PopLinkTranslatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.shape_chat_right_bubble);
        // 8 dp in pixels, e.g. a density of 2.0 gives 16 px on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mTextView = new TextView(context);
        addView(mTextView);
        setOnClickListener(v -> {
            if (null != mArticle && null != mListener) {
                mListener.onShareLinkClick(mArticle);
            }
        });
    }

    public void setOnShareLinkClickListener(OnShareLinkClickListener listener) {
        mListener = listener;
    }

    public void showTranslating() {
        // Cleared so a tap during loading cannot send an earlier article.
        mArticle = null;
        mTextView.setText(R.string.link_translating);
        setVisibility(VISIBLE);
    }

    public void showArticle(ChatArticle article) {
        mArticle = article;
        // The article's title is inserted into the link_share string; the article itself is what a
        // later tap sends.
        mTextView.setText(getContext().getString(R.string.link_share, article.title));
        setVisibility(VISIBLE);
    }

    public void showTranslateFailed() {
        mArticle = null;
        mTextView.setText(R.string.link_translate_failed);
        setVisibility(VISIBLE);
    }

    public void hide() {
        mArticle = null;
        setVisibility(GONE);
    }

    /**
     * True in any of the three shown states, not only once an article is ready.
     */
    public boolean isShowing() {
        return VISIBLE == getVisibility();
    }
}
