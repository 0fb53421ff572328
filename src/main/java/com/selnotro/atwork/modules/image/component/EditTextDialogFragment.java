/*
 * Dialog with one text field, filled from the TextObject stored as a Parcelable in the arguments.
 * Cancel closes it with no change. OK writes the typed text into that object, then calls
 * ImageEditFragment.sendRefreshBroadcast.
 */
package com.selnotro.atwork.modules.image.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.image.callbacks.ImageEditFragment;

import cn.jarlen.photoedit.operate.TextObject;

/**
 * Edits the text of the editor's text item ("data_text_obj"); OK sets it on the item and tells
 * the editor to apply it.
 */
public class EditTextDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must carry the item, or building the dialog fails before it shows.
        TextObject textObject = getArguments().getParcelable("data_text_obj");
        EditText input = new EditText(getActivity());
        // A view with an id has its state saved, so typed text survives a recreation of the
        // dialog.
        input.setId(R.id.et_image_edit_text);
        input.setText(textObject.getText());
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.image_edit_input_text)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    textObject.setText(input.getText().toString());
                    ImageEditFragment.sendRefreshBroadcast();
                })
                .create();
    }
}
