/*
 * One cell of a file-type grid that shows a type icon above or beside its name. The constructor
 * stores the context before calling initViews, which reads mContext to get the inflater, so that
 * order must be kept.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;

public class SortedFileTypeItem extends LinearLayout {

    private TextView typeNameText;

    private ImageView typeIconImage;

    private Context mContext;

    public SortedFileTypeItem(Context context) {
        super(context);
        mContext = context;
        initViews();

    }

    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_file_type, this);
        typeIconImage = (ImageView) view.findViewById(R.id.type_icon);
        typeNameText = (TextView) view.findViewById(R.id.type_name);
    }

    public void setTypeName(String typeName) {
        typeNameText.setText(typeName);
    }

    /**
     * resId is a drawable resource id handed straight to setImageResource.
     */
    public void setTypeIcon(int resId) {
        typeIconImage.setImageResource(resId);
    }
}
