/*
 * Push request message whose fields travel through the inherited data map. encodeData writes the
 * fields into it, and decodeData reads them back, normalizing userId to trimmed lower case. The
 * processors fill in device fields after their lookup, and getDataJSON serializes the current
 * fields as JSON.
 */
package com.raldalix.push.api;

import com.raldalix.microservice.ipc.DecodeException;
import com.raldalix.microservice.ipc.IPCRequest;

import java.util.Map;

import org.kopitubruk.util.json.JSONUtil;

public class PushMsgReq extends IPCRequest {

    private String userId;
    private String type;
    private String deviceToken;
    private String title;
    private String content;
    private String osVersion;
    private String phoneModel;
    private Map extras;

    @Override
    protected void encodeData() {
        // userId is normalized to trimmed lower case, so lookups by user id match regardless of
        // case or padding.
        dataMap().put("userId", nullIfBlank(userId).trim().toLowerCase());
        dataMap().put("type", nullIfBlank(type));
        dataMap().put("deviceToken", nullIfBlank(deviceToken));
        dataMap().put("title", nullIfBlank(title));
        dataMap().put("content", nullIfBlank(content));
        // extras, phoneModel and osVersion are stored as they are, without the blank handling
        // applied to the other fields.
        dataMap().put("extras", extras);
        dataMap().put("phoneModel", phoneModel);
        dataMap().put("osVersion", osVersion);
    }

    @Override
    protected void decodeData() throws DecodeException {
        this.userId = blankIfNull(dataMap().get("userId"));
        // Mirrors the normalization in encodeData, so a decoded request keys the Redis hashes the
        // same way.
        if (this.userId != null) this.userId = this.userId.trim().toLowerCase();
        this.type = blankIfNull(dataMap().get("type"));
        this.deviceToken = blankIfNull(dataMap().get("deviceToken"));
        this.title = blankIfNull(dataMap().get("title"));
        this.content = blankIfNull(dataMap().get("content"));
        this.phoneModel = blankIfNull(dataMap().get("phoneModel"));
        this.osVersion = blankIfNull(dataMap().get("osVersion"));
        Object extrasObj = dataMap().get("extras");
        // extras is replaced only when the value is a Map; any other type leaves the previous
        // value in place.
        if (extrasObj != null && extrasObj instanceof Map) this.extras = (Map) extrasObj;
    }

    /**
     * Re-encodes first so the JSON reflects the current field values, including changes made
     * through setters after decoding.
     */
    public String getDataJSON() {
        encodeData();
        return JSONUtil.toJSON(dataMap());
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map getExtras() {
        return extras;
    }

    public void setExtras(Map extras) {
        this.extras = extras;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

}
