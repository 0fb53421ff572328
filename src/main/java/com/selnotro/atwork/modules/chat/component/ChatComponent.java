/*
 * Builds a plain AlertDialog list from the string list in its arguments and reports the tapped
 * string to a listener that can be set at any time before the tap.
 */
package com.selnotro.atwork.modules.chat.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

/**
 * A pop-up list of choices (argument "DATA_ITEMS_LIST"); the chosen one goes to the listener.
 */
public class ChatComponent extends DialogFragment {

    public interface ChatStringListener {
        void onCallbackResult(String item);
    }

    private ChatStringListener mListener;

    public void setDialogOnClickListener(ChatStringListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must hold a string list under this key before the dialog is created; a
        // missing bundle or list fails here.
        ArrayList<String> items = getArguments().getStringArrayList("DATA_ITEMS_LIST");
        return new AlertDialog.Builder(getActivity())
                .setItems(items.toArray(new String[0]), (dialog, which) -> {
                    // The listener is read at tap time, so setting it after the dialog is shown
                    // still works.
                    if (null != mListener) {
                        mListener.onCallbackResult(items.get(which));
                    }
                })
                .create();
    }
}
