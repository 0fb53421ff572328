/*
 * Section header in a dropbox timeline: setTimeLine writes the title text and setLineVisible shows
 * or removes the v_line divider.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;

public class DropboxTimelineItemView extends LinearLayout {

    private TextView timeLineTitle;

    private View vLine;

    public DropboxTimelineItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_drobox_timeline, this);
        timeLineTitle = (TextView) view.findViewById(R.id.time_line_title);
        vLine = view.findViewById(R.id.v_line);

    }

    public void setTimeLine(String timeLine) {
        timeLineTitle.setText(timeLine);
    }


    /**
     * A false value uses GONE, so the divider takes no space at all instead of leaving a blank
     * gap.
     */
    public void setLineVisible(boolean visibility){

        if(visibility){
            vLine.setVisibility(VISIBLE);
        }else {
            vLine.setVisibility(GONE);
        }
    }
}
