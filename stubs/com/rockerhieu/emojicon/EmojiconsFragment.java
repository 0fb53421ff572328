package com.rockerhieu.emojicon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the emojicon library's emoji panel (com.rockerhieu.emojicon, a patched copy that no
 * registry serves): a grid of emoji with a backspace key under it, built in code. As in the patched
 * copy, the host hands in its two listeners through a(...) instead of implementing them.
 */
public class EmojiconsFragment extends Fragment {

    /** Told when the panel's backspace key is clicked. */
    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View view);
    }

    /** Told which emoji was clicked. */
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    /** The emoticons block of Unicode: the smileys that the panel offers. */
    private static final int FIRST_EMOJI = 0x1F600;
    private static final int LAST_EMOJI = 0x1F64F;

    private OnEmojiconBackspaceClickedListener backspaceListener;
    private OnEmojiconClickedListener emojiconListener;

    public void a(OnEmojiconBackspaceClickedListener listener) {
        backspaceListener = listener;
    }

    public void a(OnEmojiconClickedListener listener) {
        emojiconListener = listener;
    }

    /** Puts the emoji in place of the selection of the EditText, or at its end when it has none. */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            text.append(emojicon.getEmoji());
        } else {
            text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
        }
    }

    /** Deletes before the cursor as the keyboard's delete key does, so key listeners see it too. */
    public static void backspace(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;

        List<Emojicon> emojicons = new ArrayList<>();
        for (int codePoint = FIRST_EMOJI; codePoint <= LAST_EMOJI; codePoint++) {
            emojicons.add(new Emojicon(codePoint));
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth((int) (44 * density));
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(new ArrayAdapter<Emojicon>(context, android.R.layout.simple_list_item_1, emojicons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(24);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (emojiconListener != null) {
                emojiconListener.onEmojiconClicked(emojicons.get(position));
            }
        });

        TextView backspaceKey = new TextView(context);
        backspaceKey.setText("\u232B");
        backspaceKey.setTextSize(24);
        backspaceKey.setGravity(Gravity.CENTER);
        int padding = (int) (8 * density);
        backspaceKey.setPadding(padding, padding, padding, padding);
        backspaceKey.setOnClickListener(view -> {
            if (backspaceListener != null) {
                backspaceListener.onEmojiconBackspaceClicked(view);
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyParams.gravity = Gravity.END;
        root.addView(backspaceKey, keyParams);
        return root;
    }
}
