package com.selnotro.atwork.modules.group.component;

import android.widget.ImageView;

import com.selnotro.atwork.modules.chat.component.MoviePlayerView;

/** The views of a micro video's page: its player and the thumbnail shown until it plays. */
public class MovieViewHolder {

    public MoviePlayerView moviePlayerView;

    public ImageView thumbnailView;
}
