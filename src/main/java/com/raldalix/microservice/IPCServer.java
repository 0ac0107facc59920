/*
 * Starts a Netty HTTP server whose pipeline hands each complete request to IPCServerHandler, which
 * answers the JSON body with a JSON reply.
 */
package com.raldalix.microservice;

import com.raldalix.microservice.http.IPCServerHandler;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IPCServer {
	protected Log logger = LogFactory.getLog(getClass());

	/**
	 * Binds the port and returns; the Netty threads keep serving HTTP requests.
	 */
	public void start(int port) throws InterruptedException {
		// One boss thread accepts connections, and the second group, sized by Netty's default,
		// runs every channel's pipeline.
		ServerBootstrap bootstrap = new ServerBootstrap()
				.group(new NioEventLoopGroup(1), new NioEventLoopGroup())
				.channel(NioServerSocketChannel.class)
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						// The codec splits bytes into HTTP parts, and the aggregator joins them
						// into one full request of at most 1,048,576 body bytes before the handler
						// sees it.
						ch.pipeline().addLast(new HttpServerCodec(),
								new HttpObjectAggregator(1024 * 1024),
								new IPCServerHandler());
					}
				});
		// sync blocks until binding ends and rethrows a bind failure, such as a port already in
		// use.
		bootstrap.bind(port).sync();
		logger.info("IPC服务已启动,端口:" + port);
	}
}
