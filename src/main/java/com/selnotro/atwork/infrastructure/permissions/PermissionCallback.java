package com.selnotro.atwork.infrastructure.permissions;

/**
 * The answer to a permission request.
 */
public abstract class PermissionCallback {

    public abstract void onGranted();

    /** message names the permission that was refused. */
    public abstract void onDenied(String message);
}
