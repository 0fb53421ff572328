/*
 * Stand-in for Apache Cordova's web view, the host of the JS plug-ins of light apps (the Cordova
 * runtime is not served here): the one member the plug-ins' callbacks call, which hands a result
 * to the page's callback.
 */
package org.apache.cordova;

public interface CordovaWebView {

    void sendPluginResult(PluginResult result, String callbackId);
}
