/*
 * Boots Spring Boot over com.raldalix.push. Once the context is ready, it runs as a
 * CommandLineRunner that starts the inherited IPCServer on the port taken from PushServerConfig.
 * Spring runs runners with a lower @Order first and one after another, so the port opens only
 * after those runners return.
 */
package com.raldalix.push.server;

import com.raldalix.microservice.IPCServer;
import com.raldalix.push.conf.PushServerConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.core.annotation.Order;

/**
 * 推送服务入口:在ProcessorInit与QueueInit之后开启HTTP端口
 */
@SpringBootApplication(scanBasePackages = "com.raldalix.push", proxyBeanMethods = false)
@Order(3)
public class PushServer extends IPCServer implements CommandLineRunner {

    @Autowired
    private PushServerConfig pushServerConfig;

    public static void main(String[] args) {
        SpringApplication.run(PushServer.class, args);
    }

    @Override
    public void run(String... args) throws Exception {
        start(pushServerConfig.getPort());
    }
}
