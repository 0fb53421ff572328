package com.selnotro.atwork.modules.app.callback;

import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.NativeApp;
import com.selnotro.atwork.modules.app.model.AppGroup;

import java.util.Map;

/**
 * App 编辑模式下列表监听器
 */
public interface AppEditListener {

    /**
     * App 编辑模式切换回调
     */
    void onEditModeChanged(boolean isEditing);

    /**
     * App 被移除回调
     */
    void onAppSelected(AppGroup group, App app);

    /**
     * Shared map of native apps waiting for uninstall, keyed by package name. AppItemView adds an
     * entry before it starts an uninstall.
     */
    Map<String, NativeApp> getNativeAppMap();

}
