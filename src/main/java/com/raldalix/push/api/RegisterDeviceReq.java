/*
 * Carries a device registration in both directions. decodeData fills the fields from the data map
 * and normalises userId. encodeData writes the fields back into that map, and getDataJSON
 * serialises the map with JSONUtil.
 */
package com.raldalix.push.api;

import com.raldalix.microservice.ipc.DecodeException;
import com.raldalix.microservice.ipc.IPCRequest;

import org.kopitubruk.util.json.JSONUtil;

public class RegisterDeviceReq extends IPCRequest {

    private String userId;
    private String userName;
    private String deviceId;
    private String deviceToken;
    private String deviceType;
    private String osVersion;
    private String phoneModel;

    /**
     * Puts each field under the same key that decodeData reads it from.
     */
    @Override
    protected void encodeData() {
        dataMap().put("userId", userId);
        dataMap().put("deviceId", deviceId);
        dataMap().put("deviceToken", deviceToken);
        dataMap().put("deviceType", deviceType);
        dataMap().put("osVersion", osVersion);
        dataMap().put("phoneModel", phoneModel);
    }

    @Override
    protected void decodeData() throws DecodeException {
        this.userId = blankIfNull(dataMap().get("userId"));
        // Trimming and lower-casing make " Ann " and "ann" one user, matching the rule applied on
        // de-registration.
        if (this.userId != null) this.userId = this.userId.trim().toLowerCase();
        this.userName = blankIfNull(dataMap().get("userName"));
        this.deviceId = blankIfNull(dataMap().get("deviceId"));
        this.deviceToken = blankIfNull(dataMap().get("deviceToken"));
        this.deviceType = blankIfNull(dataMap().get("deviceType"));
        this.osVersion = blankIfNull(dataMap().get("osVersion"));
        this.phoneModel = blankIfNull(dataMap().get("phoneModel"));
    }

    /**
     * Re-encodes first, so the JSON carries the current field values rather than whatever the map
     * last held.
     */
    public String getDataJSON() {
        encodeData();
        return JSONUtil.toJSON(dataMap());
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
