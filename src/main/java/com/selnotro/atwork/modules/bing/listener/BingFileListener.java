package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatusInfo;

/** A bing file's transfer changed (downloaded, failed...). */
public interface BingFileListener {

    void updateFileData(FileStatusInfo fileStatusInfo);
}
