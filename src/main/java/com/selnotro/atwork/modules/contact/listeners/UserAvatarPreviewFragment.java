/*
 * Shows one avatar in a zoomable ItemEnlargeImageView. onViewCreated binds the view and reads the
 * avatar id from the arguments, onStart asks ImageLoader for that image, falling back to the
 * default_photo resource on failure, and a tag on the image or a back press finishes the hosting
 * activity.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloudwise.agent.app.mobile.g2.BitmapInjector;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.image.component.ItemEnlargeImageView;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ImageLoader;

public class UserAvatarPreviewFragment extends BaseFragment {

    private static final String TAG = UserAvatarPreviewFragment.class.getSimpleName();

    private String avatarId;

    private ItemEnlargeImageView previewImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_user_avatar_preview, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen loads the image again.
        ImageLoader.loadImage(avatarId, new ImageLoader.AvatarLoadListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                previewImage.setImageBitmap(bitmap);
            }

            @Override
            public void onFailed() {
                // isAdded guards the use of mActivity's resources for the fallback bitmap.
                if (isAdded()) {
                    previewImage.setImageBitmap(BitmapInjector.decodeResource(mActivity.getResources(), R.mipmap.default_photo, "android.graphics.BitmapFactory", "decodeResource"));
                }
            }
        });
    }

    private void bindViews(View view) {
        previewImage = (ItemEnlargeImageView) view.findViewById(R.id.image_preview_viewpager);
        Bundle extras = getArguments();
        if (extras != null) {
            // Without arguments, or without the BUNDLE_AVATAR_ID key, avatarId stays null and that
            // null is what onStart passes to ImageLoader.
            avatarId = extras.getString("BUNDLE_AVATAR_ID");
        }
        previewImage.setScaleGesture();
        previewImage.setOnTagListener(AvatarPreviewTagListener.create(this));
    }

    @Override
    protected boolean onBackPressed() {
        getActivity().finish();
        return false;
    }
}
