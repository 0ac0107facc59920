/*
 * Unit checks on two pieces of the websocket module. RequestService.clientRegister must accept one
 * request string and reject others. Client.genQueryDateTime must return a start and end pair: the
 * first window begins at midnight of the given day, and each later window begins where the
 * previous one ended.
 */
package com.raldalix.microservice.websocket;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.raldalix.microservice.websocket.entity.Client;
import com.raldalix.microservice.websocket.service.RequestService;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

class WebSocketServiceTest {

    @Test
    void clientRegisterAcceptsOnlyTheFactoryRequest() throws Exception {
        // The accepted string yields id 1000, room 0 and the caller's ip; any other string yields
        // null.
        Client client = RequestService.clientRegister("智慧工厂", "10.0.0.5");
        assertEquals(Long.valueOf(1000L), client.getId());
        assertEquals(0, client.getRoomId());
        assertEquals("10.0.0.5", client.getIp());
        assertNull(RequestService.clientRegister("其他", "10.0.0.5"));
    }

    @Test
    void queryWindowStartsAtMidnightThenFollowsOn() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Client client = new Client();
        assertArrayEquals(new String[] {"2026-12-17 00:00:00", "2026-12-17 09:30:15"},
                client.genQueryDateTime(format.parse("2026-12-17 09:30:15")));
        // Same Client object as before, so the start of 09:30:15 can only come from state the
        // Client kept from the first call.
        assertArrayEquals(new String[] {"2026-12-17 09:30:15", "2026-12-17 09:45:00"},
                client.genQueryDateTime(format.parse("2026-12-17 09:45:00")));
    }
}
