/*
 * Final handler on each connection: it takes the aggregated HTTP request, passes its UTF-8 body to
 * the JSON message parser and writes the parser's output back as a 200 response with a JSON
 * content type. Error outcomes from the parser are also sent as JSON with status 200. An exception
 * thrown while handling goes to exceptionCaught, which prints it and closes the connection.
 */
package com.raldalix.microservice.http;

import com.raldalix.microservice.ipc.IPCResponse;
import com.raldalix.microservice.ipc.JSONMessageParser;
import com.raldalix.microservice.ipc.MessageParser;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.util.CharsetUtil;

public class IPCServerHandler extends ChannelInboundHandlerAdapter {
	private MessageParser parser = new JSONMessageParser();

	public void channelRead(ChannelHandlerContext ctx, Object msg) {
		if (msg instanceof HttpRequest) {
			HttpRequest httpRequest = (HttpRequest) msg;
			if (HttpHeaders.is100ContinueExpected(httpRequest)) {
				// Only written, not flushed; it leaves with the final flush, ahead of the real
				// response.
				ctx.write(new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.CONTINUE));
			}

			byte[] respBytes = null;

			// After HttpObjectAggregator the message is a FullHttpRequest, both HttpRequest and
			// HttpContent, so this branch runs on the same object as the outer one.
			if (msg instanceof HttpContent) {
				HttpContent content = (HttpContent) msg;
				ByteBuf buf = content.content();
				if (buf.readableBytes() != 0) {
					String requestMessage = buf.toString(CharsetUtil.UTF_8);
					String respMessage = this.parser.parse(requestMessage);
					respBytes = respMessage.getBytes(CharsetUtil.UTF_8);
				}
				// Frees the request's reference-counted body once it has been read, whether or not
				// it was empty.
				buf.release();
			}

			// An empty body is answered with the check-failure message
			if (respBytes == null || respBytes.length == 0) {
				respBytes = IPCResponse.ERR_MSG_CHECK_FAIL
						.getBytes(CharsetUtil.UTF_8);
			}

			FullHttpResponse httpResponse = new DefaultFullHttpResponse(
					HttpVersion.HTTP_1_1, HttpResponseStatus.OK,
					Unpooled.wrappedBuffer(respBytes));

			httpResponse.headers().set(HttpHeaders.Names.CONTENT_TYPE,
					"application/json;charset=UTF-8");
			// The length is the byte count of the UTF-8 body, not its character count.
			httpResponse.headers().set(HttpHeaders.Names.CONTENT_LENGTH,
					httpResponse.content().readableBytes());
			if (HttpHeaders.isKeepAlive(httpRequest)) {
				httpResponse.headers().set(HttpHeaders.Names.CONNECTION,
						HttpHeaders.Values.KEEP_ALIVE);
			}
			ctx.write(httpResponse);
			ctx.flush();
		}
	}

	public void channelReadComplete(ChannelHandlerContext ctx) {
		ctx.flush();
	}

	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		cause.printStackTrace();
		ctx.close();
	}
}
