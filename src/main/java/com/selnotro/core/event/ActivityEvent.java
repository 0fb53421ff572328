package com.selnotro.core.event;

/**
 * An event the main screen hands to its tab screens, such as a change of the app's theme.
 */
public class ActivityEvent {
}
