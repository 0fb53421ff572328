/*
 * Builds an alert dialog around a single EditText. On OK, the trimmed text, if not empty, becomes
 * a BingHyperlink whose address and title are both that text. The link is then handed to
 * BingComposeFragment.postHyperlink.
 */
package com.selnotro.atwork.modules.bing.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.bing.fragment.BingComposeFragment;

/** Asks for a link to add to the new Bing, which shows it by its address. */
public class LinkTranslatePopDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText urlView = new EditText(getActivity());
        urlView.setId(R.id.bing_link_url);
        urlView.setHint(R.string.bing_link_hint);
        return new AlertDialog.Builder(getActivity())
                .setView(urlView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String url = urlView.getText().toString().trim();
                    // Blank or whitespace-only input adds nothing, and the dialog still closes as
                    // alert buttons do.
                    if (!StringUtils.isEmpty(url)) {
                        BingHyperlink hyperlink = new BingHyperlink();
                        hyperlink.mUrl = url;
                        hyperlink.mTitle = url;
                        BingComposeFragment.postHyperlink(hyperlink);
                    }
                })
                .create();
    }
}
