/*
 * Lets a subclass ask for an image. selectImagePath shows a two-item bottom dialog, onPathSelected
 * turns the chosen label into a camera or album request, and onActivityResult reads the returned
 * image into bytes for onImagePicked. The camera branch compresses the returned bitmap to JPEG,
 * and the album branch copies the picked content stream. Cancelled results, null data and results
 * that match neither branch are dropped, and neither callback is called for them.
 */
package com.selnotro.atwork.modules.aboutme.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BottomPopDialog;
import com.selnotro.atwork.support.BaseFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A screen that takes an image from where the user picks in a bottom pop-up: a new photo from the
 * camera or one from the album. The image's bytes go to onImagePicked.
 */
public abstract class PathSelectFragment extends BaseFragment {

    /**
     * Request codes for the two sources; onActivityResult tells the results apart by them, so the
     * two values must stay distinct.
     */
    private static final int REQUEST_CAMERA = 0x1a6;
    private static final int REQUEST_ALBUM = 0x1a7;

    /**
     * Gets the whole image in memory and never null. From the album it can be an empty array when
     * the stream has no bytes.
     */
    protected abstract void onImagePicked(byte[] image);

    /** The image could not be read. */
    protected abstract void onImageFailed();

    /**
     * The listener leads back to this fragment through onPathSelected. The dialog goes into the
     * child fragment manager under the tag "path_select".
     */
    protected void selectImagePath() {
        BottomPopDialog dialog = new BottomPopDialog();
        dialog.setItems(new String[]{getString(R.string.take_photo), getString(R.string.choose_from_album)});
        dialog.setListener(PathSelectCallback.of(this, dialog));
        dialog.show(getChildFragmentManager(), "path_select");
    }

    /**
     * Matches the chosen item by its label text, so these labels must equal the ones set in
     * selectImagePath; any other item only dismisses the dialog.
     */
    static void onPathSelected(PathSelectFragment owner, BottomPopDialog dialog, String item) {
        dialog.dismiss();
        if (owner.getString(R.string.take_photo).equals(item)) {
            owner.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else if (owner.getString(R.string.choose_from_album).equals(item)) {
            owner.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or a result without an intent, ends here silently.
        if (Activity.RESULT_OK != resultCode || null == data) {
            return;
        }
        // The bitmap must sit under the "data" extra; without it the camera result reports
        // nothing.
        if (REQUEST_CAMERA == requestCode && null != data.getExtras() && data.getExtras().get("data") instanceof Bitmap) {
            // Without an output file the camera hands back its photo as a small bitmap.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            onImagePicked(out.toByteArray());
        } else if (REQUEST_ALBUM == requestCode && null != data.getData()) {
            // try-with-resources closes the stream even if reading fails. An IOException from
            // opening, reading or closing ends in onImageFailed.
            try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies 8 KB at a time until read returns -1. For example, a 20000-byte image
                // arrives as 8192, 8192 and 3616 bytes. A null stream copies nothing and yields an
                // empty array.
                for (int n; null != in && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                onImagePicked(out.toByteArray());
            } catch (IOException e) {
                onImageFailed();
            }
        }
    }
}
