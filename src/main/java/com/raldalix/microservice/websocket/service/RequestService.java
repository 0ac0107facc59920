/*
 * Turns a registration request string into a Client. Only one exact literal is accepted, and each
 * accepted client gets the fixed id 1000 and room 0.
 */
package com.raldalix.microservice.websocket.service;

import com.raldalix.microservice.websocket.entity.Client;

import org.json.JSONException;

public class RequestService {


    public static Client clientRegister(String request,String ip) throws JSONException {
        // Any other request yields null rather than an exception.
        if (!request.equals("智慧工厂")) {
            return null;
        }
        Client client = new Client();
        client.setIp(ip);
        client.setId(1000L);
        client.setRoomId(0);
        return client;
    }
    private static boolean checkToken(Long id,String token){
        return true;
    }
}
