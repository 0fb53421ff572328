/*
 * Shows the caller's list of saved video names as thumbnail cells, and holds the selection and
 * edit-mode state that both drawing and tapping read. getView draws each cell from that state and
 * binds a tap to onItemClick, which either dismisses the dialog, deletes a video, sends the
 * selected one through the record callback, or moves the selection. Each branch that changes the
 * state calls notifyDataSetChanged so the grid redraws. Video names become file paths only through
 * videoPath.
 */
package com.selnotro.atwork.modules.chat.adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.FileDirUtil;
import com.selnotro.atwork.modules.chat.component.chat.PopupMicroVideoHistoryDialog;
import com.selnotro.atwork.modules.chat.component.chat.PopupMicroVideoRecordingDialog;

import java.io.File;
import java.util.List;

/**
 * The saved micro videos of the history popup, ending in the "plus_button" cell that goes back to
 * the recorder. A tap selects a video, a tap on the selected one sends it; in edit mode a tap
 * deletes it.
 */
public class ChatHistoryAdapter extends BaseAdapter {

    /**
     * Sentinel entry compared by equals in both getView and onItemClick; it has no video file
     * behind it.
     */
    private static final String PLUS_BUTTON = "plus_button";

    private final Context context;

    private final PopupMicroVideoHistoryDialog dialog;

    /**
     * Stored by reference, not copied, so a delete in edit mode also removes the name from the
     * list the caller passed in.
     */
    private final List<String> videoNames;

    private PopupMicroVideoRecordingDialog.VideoRecordCallback recordCallback;

    private boolean editMode;

    /**
     * -1 means nothing is selected: no position equals it, so outside edit mode no mark is shown
     * until the first tap.
     */
    private int selectedPosition = -1;

    public ChatHistoryAdapter(Context context, PopupMicroVideoHistoryDialog dialog, List<String> videoNames) {
        this.context = context;
        this.dialog = dialog;
        this.videoNames = videoNames;
    }

    public void setRecordCallback(PopupMicroVideoRecordingDialog.VideoRecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /** Only the "plus_button" cell is left. */
    public boolean isEmptyVideos() {
        // A size of 1 or 0 counts as empty, e.g. ["plus_button"] gives true and ["a",
        // "plus_button"] gives false.
        return 1 >= videoNames.size();
    }

    @Override
    public int getCount() {
        return videoNames.size();
    }

    @Override
    public String getItem(int position) {
        return videoNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when there is one, so everything below must reset both images
        // and the visibility.
        View view = null != convertView ? convertView : LayoutInflater.from(context).inflate(R.layout.item_micro_video_history, parent, false);
        ImageView cover = view.findViewById(R.id.iv_video_cover);
        ImageView mark = view.findViewById(R.id.iv_video_mark);
        String name = getItem(position);
        if (PLUS_BUTTON.equals(name)) {
            cover.setImageResource(R.mipmap.icon_micro_video);
            mark.setVisibility(View.GONE);
        } else {
            // Decodes a thumbnail from the file on every bind, using the same path that sending
            // and deleting use.
            cover.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoPath(name), MediaStore.Video.Thumbnails.MINI_KIND));
            // In edit mode every video shows the mark, as a delete icon; otherwise only the
            // selected position shows it, as a tick.
            mark.setVisibility(editMode || position == selectedPosition ? View.VISIBLE : View.GONE);
            mark.setImageResource(editMode ? R.mipmap.icon_move_up_cancle : R.mipmap.icon_selected);
        }
        // Rebound on every call because a recycled view may carry a listener for another position.
        view.setOnClickListener(v -> onItemClick(position));
        return view;
    }

    private void onItemClick(int position) {
        String name = getItem(position);
        if (PLUS_BUTTON.equals(name)) {
            dialog.dismiss();
        } else if (editMode) {
            // The file is deleted first, then the name is removed and the grid is redrawn, so
            // positions shift down by one after the removed cell.
            new File(videoPath(name)).delete();
            videoNames.remove(position);
            notifyDataSetChanged();
        } else if (position == selectedPosition) {
            if (null != recordCallback) {
                recordCallback.onVideoRecorded(true, videoPath(name));
            }
            dialog.dismiss();
        } else {
            // A first tap only moves the selection; the redraw moves the tick.
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    private String videoPath(String name) {
        // The directory string is concatenated directly, e.g. name "123" becomes the video dir
        // followed by "123.mp4", so the dir is expected to end with a separator.
        return FileDirUtil.getInstance().getVideoDir(context) + name + ".mp4";
    }
}
