/*
 * Per-connection record for a websocket client that holds its address, numeric id, room and Netty
 * channel, plus a sliding query time window. genQueryDateTime keeps state across calls. The first
 * call yields midnight up to now on the given day. Each later call starts where the previous
 * window ended, so successive windows meet without gaps.
 */
package com.raldalix.microservice.websocket.entity;

import io.netty.channel.Channel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class Client {

    private String ip;
    private Long id = 0L;
    private int roomId = 0;
    private Channel channel;
    private String[] datetimes;

    /**
     * Synchronized because the window array is changed in place and that same array is returned,
     * so every caller shares one instance.
     */
    public synchronized String[] genQueryDateTime(Date servernow){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (datetimes == null) {
            datetimes = new String[2];
            Date begin = servernow;
            begin = DateUtils.setHours(begin, 0);
            begin = DateUtils.setMinutes(begin, 0);
            begin = DateUtils.setSeconds(begin, 0);
            datetimes[0] = formatter.format(begin);
            datetimes[1] = formatter.format(servernow);
            return datetimes;
        } else {
            // Example: the previous window ends at 10:05:00 and a call at 10:06:00 gives
            // [10:05:00, 10:06:00].
            datetimes[0] = datetimes[1];
            datetimes[1] = formatter.format(servernow);
        }
        return datetimes;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public String[] getDatetimes() {
        return datetimes;
    }

    public void setDatetimes(String[] datetimes) {
        this.datetimes = datetimes;
    }
}
