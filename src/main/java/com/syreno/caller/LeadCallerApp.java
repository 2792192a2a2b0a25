/*
 * Keeps the running Application in a static field set during onCreate, so get() returns null until
 * the platform has created the app, and passes it to ApiClient.initialize.
 */
package com.syreno.caller;

import android.app.Application;

import com.syreno.caller.network.ApiClient;

public class LeadCallerApp extends Application {
    private static LeadCallerApp instance;
    
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Initialize API client with application context
        ApiClient.initialize(this);
    }
    
    public static LeadCallerApp get() {
        return instance;
    }
}
