/*
 * Contract for one delivery channel: send one PushMsgReq and throw any failure to the caller.
 */
package com.raldalix.push.sender.base;

import com.raldalix.push.api.PushMsgReq;

public interface PushSender {

    void send(PushMsgReq req) throws Exception;
}
