package com.selnotro.atwork.modules.app.model;

import com.selnotro.atwork.infrastructure.model.app.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One row of the apps list: a group's title (type 0) or the grid of its apps (type 1).
 */
public class AppGroup {

    public String title;

    public int type;

    public int order;

    public List<App> apps;

    public AppGroup(String title, List<App> apps, int type) {
        this.title = title;
        this.apps = apps;
        this.type = type;
    }

    public AppGroup(String title, int type) {
        this(title, new ArrayList<>(), type);
    }

    /** Puts the apps in their order inside the group, then by title. */
    public void sortApps() {
        Collections.sort(apps, (lhs, rhs) -> lhs.mSort != rhs.mSort ? lhs.mSort - rhs.mSort : String.valueOf(lhs.mTitle).compareTo(String.valueOf(rhs.mTitle)));
    }
}
