/*
 * Names a device to de-register. decodeData pulls userId and deviceId from the data map. userId is
 * trimmed and lower-cased, so "Dora" and "dora" reach the same Redis records.
 */
package com.raldalix.push.api;

import com.raldalix.microservice.ipc.DecodeException;
import com.raldalix.microservice.ipc.IPCRequest;

public class DeRegisterDeviceReq extends IPCRequest {

    private String userId;
    private String deviceId;

    @Override
    protected void decodeData() throws DecodeException {
        this.userId = blankIfNull(dataMap().get("userId"));
        if (this.userId != null) this.userId = this.userId.trim().toLowerCase();
        this.deviceId = blankIfNull(dataMap().get("deviceId"));
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
