/*
 * Screen that shows a group's join QR code. The discussion comes from the argument bundle, and the
 * title bar, avatar and group name are filled in once the view exists. The code image is requested
 * after the activity is created. A successful request stores the bitmap in qrBitmap, which gates
 * the More popup and is the image SessionPopCallback saves. The back and More controls reach
 * onBackPressed and onMoreClick through QrcodeBackClickListener and QrcodeSaveClickListener.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.qrcode.QrcodeApiManager;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.modules.chat.component.ChatComponent;
import com.selnotro.atwork.modules.qrcode.scan.ScanActionHandler;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.AvatarLoader;
import com.selnotro.atwork.utils.ErrorHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscussionQrcodeFragment extends BaseFragment {
    /**
     * Package-private so SessionPopCallback can read it. It stays null until the qrcode request
     * succeeds, and while it is null onMoreClick does nothing.
     */
    Bitmap qrBitmap;
    /**
     * Read from the data_discussion argument; it is null when no arguments were given or the key
     * is absent.
     */
    private Discussion discussion;

    private ImageView backButton;
    private TextView titleText;
    private TextView rightText;

    private ImageView qrcodeImage;
    private ImageView avatarImage;
    private TextView groupNameText;
    private TextView validTimeText;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_qrcode, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews runs first because every later view access, here and in onActivityCreated,
        // uses the fields it sets.
        initViews(view);
        loadArguments();

        titleText.setText(R.string.group_qrcode_title);
        rightText.setText(R.string.more);
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(getResources().getColor(R.color.common_item_black));


        // Without a discussion, the avatar and group name are left as the layout defines them.
        if (discussion != null) {
            AvatarLoader.loadDiscussionAvatar(avatarImage, discussion.mDiscussionId, true, true);
            groupNameText.setText(discussion.mName);
        }


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views already exist here, because onViewCreated runs before onActivityCreated.
        bindListeners();

        // Requests the join code for this discussion's id and domain; the callback fills the image
        // and expiry text when the code arrives.
        ScanActionHandler.getInstance().requestJoinQrcode(mActivity, discussion.mDiscussionId , discussion.mDomainId, new QrcodeApiManager.QrcodeCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, long endTime) {
                // endTime is formatted with the pattern TimeUtil.getTimeFormat returns, then
                // inserted into the tip_qrcode_expire string.
                String timeLimitStr = TimeUtil.formatMillis(endTime, TimeUtil.getTimeFormat(AtworkApplication.appContext));
                qrcodeImage.setImageBitmap(bitmap);
                validTimeText.setText(AtworkApplication.getResourceString(R.string.tip_qrcode_expire, timeLimitStr));
                // Stored after the image is shown; from this point the More text opens the save
                // popup.
                qrBitmap = bitmap;
            }

            @Override
            public void onNetworkFail(int errorCode, String errorMsg) {
                // On failure qrBitmap stays null, so tapping More keeps doing nothing.
                ErrorHandler.handleError(ErrorHandler.ErrorType.Qrcode, errorCode, errorMsg);


            }
        });
    }


    private void initViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.title_bar_common_back);
        titleText = (TextView) view.findViewById(R.id.title_bar_common_title);
        rightText = (TextView) view.findViewById(R.id.title_bar_common_right_text);

        qrcodeImage = (ImageView) view.findViewById(R.id.iv_qrcode);
        avatarImage = (ImageView) view.findViewById(R.id.iv_group_avatar);
        groupNameText = (TextView) view.findViewById(R.id.tv_group_name);
        validTimeText = (TextView) view.findViewById(R.id.tv_valid_time);
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getSerializable yields null for a missing key, and the cast passes that null
            // through.
            discussion = (Discussion) bundle.getSerializable("data_discussion");
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(QrcodeBackClickListener.create(this));
        rightText.setOnClickListener(QrcodeSaveClickListener.create(this));
    }

    // Shows the save/cancel popup once the qrcode bitmap has been loaded.
    void onMoreClick(View view) {
        if (this.qrBitmap != null) {
            Bundle bundle = new Bundle();
            // The popup items are save image, then cancel; SessionPopCallback compares the chosen
            // text against these same two strings.
            String[] str = new String[]{this.mActivity.getResources().getString(R.string.save_img), this.mActivity.getResources().getString(R.string.cancel)};
            List<String> ss = new ArrayList();
            ss.addAll(Arrays.asList(str));
            // The copy into an ArrayList is needed because putStringArrayList takes a
            // java.util.ArrayList, which Arrays.asList does not return.
            bundle.putStringArrayList("DATA_ITEMS_LIST", (ArrayList) ss);
            ChatComponent chatComponent = new ChatComponent();
            chatComponent.setArguments(bundle);
            // The callback is given the popup itself, so choosing cancel can dismiss it.
            chatComponent.setDialogOnClickListener(SessionPopCallback.create(this, chatComponent));
            // The popup is shown on the child fragment manager under the tag SESSION_POP.
            chatComponent.show(this.getChildFragmentManager(), "SESSION_POP");
        }
    }

    @Override
    protected boolean onBackPressed() {
        // This is also reached from the title-bar back button through QrcodeBackClickListener,
        // which ignores the returned value.
        finish();
        return false;
    }
}
