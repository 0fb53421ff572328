/*
 * Shows the user's name from the arguments and, below it, a 300 by 300 QR image of a card link
 * built from the user and domain ids. cardContent is static so the same text can be built without
 * opening the page.
 */
package com.selnotro.atwork.modules.aboutme.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.modules.aboutme.activity.PersonalQrcodeActivity;
import com.selnotro.atwork.qrcode.encode.helper.QrCodeEncoder;
import com.selnotro.atwork.support.BaseFragment;

/**
 * The user's name above the QR code of his card.
 */
public class PersonalQrcodeFragment extends BaseFragment {

    /** The text of a user card's QR code, in the form the scanner reads (ScanActionHandler). */
    public static String cardContent(String userId, String domainId) {
        // For example, id u1 and domain d1 give the API base URL followed by #/USER?id=u1&from=d1.
        // The ids are joined as given, without URL encoding.
        return AppServerConfig.getInstance().getApiUrl() + "#/USER?id=" + userId + "&from=" + domainId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_qrcode, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(R.string.my_qrcode);
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        ((TextView) view.findViewById(R.id.tv_qrcode_name)).setText(args.getString(PersonalQrcodeActivity.DATA_NAME));
        new QrCodeEncoder(mActivity).displayQrCode(cardContent(args.getString(PersonalQrcodeActivity.DATA_USER_ID),
                args.getString(PersonalQrcodeActivity.DATA_DOMAIN_ID)), (ImageView) view.findViewById(R.id.iv_qrcode), 300, 300);
        return view;
    }
}
