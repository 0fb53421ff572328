package com.selnotro.atwork.modules.image.callbacks;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.ImageAlbum;
import com.selnotro.atwork.infrastructure.model.file.ImageInfo;
import com.selnotro.atwork.modules.image.activity.ImagePreviewActivity;
import com.selnotro.atwork.modules.image.activity.ImageSelectActivity;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The picker's grid: the device's images from the media store, newest first, by album. The first
 * album holds them all. A tap ticks an image (multi mode) or previews it for sending (single mode).
 */
public class ImageSelectFragment extends BaseFragment {

    public static final String TAG = ImageSelectFragment.class.getSimpleName();

    private static final int DEFAULT_MAX_COUNT = 9;

    private final List<ImageAlbum> albums = new ArrayList<>();
    private List<ImageInfo> shownImages = new ArrayList<>();
    private ImageSelectActivity selectActivity;
    private BaseAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        selectActivity = (ImageSelectActivity) getActivity();
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_image_select, container, false);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onImageClick(shownImages.get(position)));
        loadAlbums();
        return grid;
    }

    private void loadAlbums() {
        albums.clear();
        ImageAlbum all = new ImageAlbum(getString(R.string.all_images));
        albums.add(all);
        Map<String, ImageAlbum> byBucket = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (null != cursor && cursor.moveToNext()) {
                ImageInfo image = new ImageInfo();
                image.imagePath = cursor.getString(0);
                image.size = cursor.getLong(1);
                String bucket = cursor.getString(2);
                all.images.add(image);
                ImageAlbum album = byBucket.get(bucket);
                if (null == album) {
                    album = new ImageAlbum(bucket);
                    byBucket.put(bucket, album);
                }
                album.images.add(image);
            }
        }
        albums.addAll(byBucket.values());
        shownImages = all.images;
        selectActivity.onAlbumsLoaded(albums);
    }

    private void onImageClick(ImageInfo image) {
        List<ImageInfo> selected = selectActivity.selectedImages;
        if (isSingleSelect() || selectActivity.editMode) {
            selected.clear();
            image.isSelected = true;
            selected.add(image);
            selectActivity.refreshViews();
            if (!selectActivity.editMode) {
                Intent intent = ImagePreviewActivity.newIntent(getActivity(), ImagePreviewActivity.PreviewMode.IMAGE_SELECT);
                intent.putExtra("image_select_list", (Serializable) selected);
                intent.putExtra("DATA_SELECT_FULL_MODE", selectActivity.isFullMode());
                getActivity().startActivityForResult(intent, 10001);
            }
        } else if (selected.remove(image)) {
            image.isSelected = false;
        } else if (selected.size() >= getMaxCount()) {
            ToastUtils.showToast(R.string.max_select_image_num, getMaxCount());
        } else {
            image.isSelected = true;
            selected.add(image);
        }
        refresh();
        selectActivity.refreshViews();
    }

    public boolean isSingleSelect() {
        ImageSelectActivity activity = (ImageSelectActivity) getActivity();
        return null != activity.chooseImagesRequest && !activity.chooseImagesRequest.mMultiSelect;
    }

    public int getMaxCount() {
        ImageSelectActivity activity = (ImageSelectActivity) getActivity();
        if (null != activity.chooseImagesRequest && null != activity.chooseImagesRequest.mFileLimit) {
            return activity.chooseImagesRequest.mFileLimit.mMaxSelectCount;
        }
        return DEFAULT_MAX_COUNT;
    }

    public void switchAlbum(int position) {
        shownImages = albums.get(position).images;
        refresh();
    }

    public void refresh() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shownImages.size();
        }

        @Override
        public ImageInfo getItem(int position) {
            return shownImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null != convertView ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_image, parent, false);
            ImageInfo image = getItem(position);
            ImageLoader.loadImage("file://" + image.imagePath, (ImageView) view.findViewById(R.id.iv_select_image), ImageLoader.getOptions(R.mipmap.default_photo));
            CheckBox check = view.findViewById(R.id.cb_select_image);
            check.setChecked(selectActivity.selectedImages.contains(image));
            check.setVisibility(isSingleSelect() || selectActivity.editMode ? View.GONE : View.VISIBLE);
            return view;
        }
    }
}
