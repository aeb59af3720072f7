/*
 * Drives TcpClient and UdpClient against loopback sockets opened here, each bound to port 0 so the
 * system picks a free port. The TCP tests check both directions of a connected pair, how line
 * reads and fixed-length reads split incoming bytes, and a refused connect. The UDP test sends
 * text and bytes through the factory-built client and reads replies back.
 */
package com.np.sz.util.net;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import com.np.sz.util.net.NetClientFactory.NetType;

public class NetClientTest {

	@Test
	public void tcpClientAndAcceptedSocketTalk() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			NetClient client = NetClientFactory.createNetClient("127.0.0.1", server.getLocalPort(), NetType.TCP);
			assertTrue(client.Connection());
			// The accepted server-side socket is wrapped too, so both ends of the pair use the
			// same class.
			NetClient peer = new TcpClient(server.accept());
			assertTrue(peer.Connection());
			assertEquals("127.0.0.1", peer.getIpAddress());

			assertTrue(client.sendData("ab".getBytes()));
			assertTrue(client.sendData("c"));
			// An empty string is expected to be rejected with false.
			assertFalse(client.sendData(""));
			assertArrayEquals("abc".getBytes(), peer.receiveData(3));

			peer.sendData("one\ntwo\n");
			peer.DisConnection();
			assertFalse(peer.getIsConnection());
			// Lines come back joined without their newlines; the peer has already closed, so the
			// stream ends after the second line.
			assertEquals("onetwo", client.receiveData());
			assertTrue(client.DisConnection());
			assertFalse(client.getIsConnection());
		}
	}

	@Test
	public void fixedLengthReadsLeaveTheNextMessageOnTheSocket() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			NetClient client = NetClientFactory.createNetClient("127.0.0.1", server.getLocalPort(), NetType.TCP);
			assertTrue(client.Connection());
			try (Socket peer = server.accept()) {
				peer.getOutputStream().write("abc".getBytes());
				new Thread(() -> {
					try {
						// The delay means the six-byte read first sees only abc and must wait for
						// def, while GHIJ, from the same write, must stay queued for the next
						// read.
						Thread.sleep(200);
						peer.getOutputStream().write("defGHIJ".getBytes());
						peer.close();
					} catch (Exception closed) {
					}
				}).start();
				assertArrayEquals("abcdef".getBytes(), client.receiveData(6));
				assertArrayEquals("GHIJ".getBytes(), client.receiveData(4));
			}
		}
	}

	@Test
	public void tcpWithoutListenerFails() throws Exception {
		// Closing right after binding leaves a port with no listener, so the connect is refused.
		ServerSocket unused = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		unused.close();
		NetClient client = NetClientFactory.createNetClient("127.0.0.1", unused.getLocalPort(), NetType.TCP);
		assertFalse(client.Connection());
		try {
			client.sendData("x");
			fail();
		} catch (NullPointerException expected) {
		}
	}

	private static DatagramPacket receive(DatagramSocket server) throws Exception {
		// getData returns the whole 16-byte buffer, so callers slice by the length they expect.
		DatagramPacket packet = new DatagramPacket(new byte[16], 16);
		server.receive(packet);
		return packet;
	}

	@Test
	public void udpClientSendsAndReceives() throws Exception {
		try (DatagramSocket server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			// No host is given, yet the datagrams are expected to reach the server bound on
			// 127.0.0.1.
			UdpClient client = (UdpClient) NetClientFactory.createNetClient(null, server.getLocalPort(), NetType.UDP);
			assertTrue(client.Connection());
			client.sendData("ping");
			client.SendData("again");
			client.sendData(new byte[] { 1, 2 });
			assertEquals("ping", new String(receive(server).getData(), 0, 4));
			assertEquals("again", new String(receive(server).getData(), 0, 5));
			// The last datagram's sender address is the client's own socket, which is where the
			// replies are sent.
			DatagramPacket last = receive(server);
			assertEquals(2, last.getLength());

			server.send(new DatagramPacket("pong".getBytes(), 4, last.getSocketAddress()));
			server.send(new DatagramPacket("hello".getBytes(), 5, last.getSocketAddress()));
			// A six-byte read of a four-byte datagram is padded with zeros to the requested
			// length.
			assertArrayEquals(new byte[] { 'p', 'o', 'n', 'g', 0, 0 }, client.receiveData(6));
			assertEquals("hello", client.receiveData());
			client.DisConnection();
			assertFalse(client.getIsConnection());
		}
	}
}
