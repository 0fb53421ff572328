/*
 * Answers the page's "location" action with the device's most recent cached fix. execute queues a
 * task on the UI thread and returns at once, so the page gets its answer later through the
 * callback context. showCurrentLocation first checks the fine-location permission. It then asks
 * every enabled provider for its last known fix and keeps the newest by time. It never requests a
 * new fix.
 */
package com.selnotro.atwork.cordova.plugin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's location for the page. Action "location" answers the freshest last known fix of
 * the device's providers: {latitude, longitude, accuracy, time}.
 */
public class AtworkLocationPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Returning false for any other action lets Cordova report the action as unknown to the
        // page.
        if (!"location".equals(action)) {
            return false;
        }
        cordova.getActivity().runOnUiThread(LocationTask.create(this, callbackContext));
        return true;
    }

    void showCurrentLocation(CallbackContext callbackContext) {
        Context context = cordova.getActivity();
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            callbackContext.error("No permission to read the location");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) lists only enabled providers. For example, a gps fix at time 1000 and
        // a network fix at 2000 yield the network fix. On equal times the earlier provider's fix
        // stays, since the test is strictly greater.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (null != location && (null == best || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        // This is the case when no provider is enabled or none holds a cached fix.
        if (null == best) {
            callbackContext.error("The location is not known");
            return;
        }
        try {
            callbackContext.success(new JSONObject().put("latitude", best.getLatitude()).put("longitude", best.getLongitude())
                    .put("accuracy", best.getAccuracy()).put("time", best.getTime()));
        } catch (JSONException e) {
            // JSONObject.put throws for NaN or infinite numbers, and that message goes to the page
            // as the error.
            callbackContext.error(e.getMessage());
        }
    }
}
