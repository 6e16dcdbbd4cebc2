package com.easefun.polyvsdk;

/**
 * Stand-in for the video SDK's client (the SDK is served by no registry): keeps the device IMEI
 * the app hands it.
 */
public class PolyvSDKClient {
    private static final PolyvSDKClient instance = new PolyvSDKClient();
    private String imei;

    public static PolyvSDKClient getInstance() {
        return instance;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }
}
