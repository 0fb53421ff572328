/*
 * Builds the rows once from the albums given, each the album name and its image count, for example
 * "Camera (12)". A tap reports its row position, which is the index in that list, and then closes
 * the popup. Later changes to the albums do not update the rows.
 */
package com.selnotro.atwork.modules.image.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.ImageAlbum;
import com.selnotro.atwork.modules.image.callbacks.ImageSelectCallback;

import java.util.ArrayList;
import java.util.List;

/** The picker's album list, "name (count)" a row; a tap switches the grid to that album. */
public class AlbumPopupWindow extends PopupWindow {

    public AlbumPopupWindow(Context context, List<ImageAlbum> albums, ImageSelectCallback callback) {
        // The inflated layout's root must be a ListView, cast below. The last argument makes the
        // popup focusable.
        super(LayoutInflater.from(context).inflate(R.layout.popup_image_album, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        List<String> rows = new ArrayList<>();
        for (ImageAlbum album : albums) {
            rows.add(album.albumName + " (" + album.images.size() + ")");
        }
        ListView list = (ListView) getContentView();
        list.setAdapter(new ArrayAdapter<>(context, R.layout.item_image_album, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            callback.onAlbumSelected(position);
            dismiss();
        });
    }
}
