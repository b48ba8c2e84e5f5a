// Stand-in for the Amplitude analytics client (com.amplitude.api.AmplitudeClient). No network:
// events are dropped; the device id is a random id made once per process.
package com.amplitude.api;

import android.content.Context;

import org.json.JSONObject;

import java.util.UUID;

public class AmplitudeClient {
    private String deviceId;

    public AmplitudeClient initialize(Context context, String apiKey) {
        return this;
    }

    public void logEvent(String eventType) {
    }

    public void logEvent(String eventType, JSONObject eventProperties) {
    }

    public synchronized String getDeviceId() {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }
}
