/*
 * Reply to a push message; it adds no fields or methods to IPCResponse.
 */
package com.raldalix.push.api;

import com.raldalix.microservice.ipc.IPCResponse;

public class PushMsgResp extends IPCResponse {
}
