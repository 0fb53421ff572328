package com.selnotro.atwork.infrastructure.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A row of the org tree: a department or an employee, at its depth in the tree.
 */
public abstract class TreeItem {

    public enum ItemType {
        Organization, Employee
    }

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    /** The depth in the tree; the org's root is 0. */
    public transient int level;

    /** A row of the tree's first level below a root, drawn in the top style. */
    public transient boolean top;

    public transient boolean expand;

    /** Whether the department's children have been fetched. */
    public transient boolean loaded;

    public transient boolean selected;

    public abstract ItemType getType();

    /** How many people the row stands for. */
    public abstract int num();

    public abstract List<TreeItem> getChildren();

    public void select() {
        selected = !selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
