/*
 * Stand-in for Apache Cordova's interface to the activity that hosts the web view (the Cordova
 * runtime is not served here).
 */
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {

    Activity getActivity();
}
