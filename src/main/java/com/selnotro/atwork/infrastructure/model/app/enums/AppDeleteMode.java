package com.selnotro.atwork.infrastructure.model.app.enums;

/**
 * Whether the user may remove an app: an enforced one stays.
 */
public enum AppDeleteMode {
    Allow, Enforce
}
