package cc.velleto.communication.netty;

import android.content.Context;
import android.content.Intent;

import cc.velleto.communication.VelletoBinaryPacket;
import cc.velleto.communication.VelletoService;
import cc.velleto.utils.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * TCP connection to the Velleto server. Packets are framed by {@link VelletoBinaryPacket}; each
 * packet read is handed to the listener. Once connected, the service is asked to log in.
 */
public class Client {

	public interface OnPacketReceivedListener {
		void onPacketReceived(VelletoBinaryPacket packet);
	}

	/**
	 * The server's address: this machine unless the settings velleto.server.host and
	 * velleto.server.port say otherwise.
	 */
	public static final String HOST = System.getProperty("velleto.server.host", "localhost");
	public static final int PORT = Integer.getInteger("velleto.server.port", 7010);

	private static final int CONNECT_TIMEOUT = 10000;

	private final OnPacketReceivedListener listener;
	private final ClientBootstrap bootstrap;
	private Channel channel;

	public Client(OnPacketReceivedListener listener, Context ctx) {
		this.listener = listener;
		bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(),
				Executors.newCachedThreadPool()));
		bootstrap.setOption("connectTimeoutMillis", CONNECT_TIMEOUT);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(new PacketDecoder(), new PacketHandler());
			}
		});
	}

	/**
	 * Blocks until the connection is made or has failed, so a write may follow at once.
	 */
	public synchronized void connect(Context ctx) {
		if (isConnected()) {
			return;
		}
		ChannelFuture future = bootstrap.connect(new InetSocketAddress(HOST, PORT)).awaitUninterruptibly();
		if (future.isSuccess()) {
			channel = future.getChannel();
			Intent login = VelletoService.getIntent(ctx);
			login.setAction("velleto.login");
			ctx.startService(login);
		} else {
			Logger.debug("connection to " + HOST + ":" + PORT + " failed: " + future.getCause());
		}
	}

	public boolean isConnected() {
		return channel != null && channel.isConnected();
	}

	public void writePacket(Context ctx, VelletoBinaryPacket packet) {
		if (!isConnected()) {
			return;
		}
		ChannelBuffer buffer = ChannelBuffers.dynamicBuffer();
		try {
			packet.write(buffer);
			channel.write(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the channel but keeps the bootstrap, so connect may be called again.
	 */
	public synchronized void closeConnection() {
		if (channel != null) {
			channel.close().awaitUninterruptibly();
			channel = null;
		}
	}

	/**
	 * Waits until a whole packet (modifier, uid, length and body) is in the buffer.
	 */
	private static class PacketDecoder extends FrameDecoder {
		@Override
		protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws IOException {
			if (buffer.readableBytes() < 1) {
				return null;
			}
			int start = buffer.readerIndex();
			int modificator = buffer.getUnsignedByte(start);
			int uid_size = (1 << ((modificator & 0x60) >> 5)) >> 1;
			int length_size = (1 << ((modificator & 0x18) >> 3)) >> 1;
			if (buffer.readableBytes() < 1 + uid_size + length_size) {
				return null;
			}
			long length = 0;
			for (int i = 0; i < length_size; i++) {
				length |= (long) buffer.getUnsignedByte(start + 1 + uid_size + i) << (8 * i);
			}
			if (buffer.readableBytes() < 1 + uid_size + length_size + length) {
				return null;
			}
			VelletoBinaryPacket packet = new VelletoBinaryPacket();
			packet.read(buffer);
			return packet;
		}
	}

	private class PacketHandler extends SimpleChannelUpstreamHandler {
		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			listener.onPacketReceived((VelletoBinaryPacket) e.getMessage());
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			Logger.debug("connection error: " + e.getCause());
			e.getChannel().close();
		}
	}
}
