/*
 * Tests SyncTime and TimeSyncHelper against loopback servers: a UDP thread answering with fixed
 * NTP timestamps, and a TCP thread sending one 32-bit seconds-since-1900 value. Clock changes are
 * checked through the file named by DATE_STUB_LOG, one line per `date` run. Each test counts the
 * lines first and compares only the lines added afterwards.
 */
package com.np.sz.util;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs only with stubs/bin first on PATH (as Maven sets it), so `date -s` reaches the stand-in. */
public class SyncTimeTest {

	/** 2030-05-06 07:08:09.250 UTC, which is 15:08:09 in GMT+8 */
	private static final long WHEN = 1904281689250L;
	/**
	 * Expected `date` arguments for WHEN: one run sets the day, a second sets the time of day,
	 * both in GMT+8 wall-clock terms.
	 */
	private static final List<String> WHEN_CALLS = asList("-s 20300506", "-s 15:08:09");
	private static final long SECONDS_1900_TO_1970 = 2208988800L;
	private static Path log;

	@BeforeClass
	public static void clockStandInFirstOnPath() {
		// Fails at once if the PATH order is wrong, before any test can run some other `date -s`.
		assertTrue(System.getenv("PATH").startsWith(new File("stubs/bin").getAbsolutePath() + File.pathSeparator));
		log = Paths.get(System.getenv("DATE_STUB_LOG"));
	}

	private static List<String> dateCalls() throws IOException {
		// A missing log file means no `date` runs yet, so the list is empty.
		return Files.exists(log) ? Files.readAllLines(log) : new ArrayList<String>();
	}

	private static List<String> dateCallsSince(int before) throws IOException {
		List<String> all = dateCalls();
		// Only the lines appended after the earlier count are returned, so runs from other tests
		// don't interfere.
		return all.subList(before, all.size());
	}

	/** Answers every request with an NTP reply whose receive and transmit timestamps are given. */
	private static DatagramSocket ntpServer(int port, final byte[] timestamp) throws IOException {
		// Bound to loopback; port 0 picks a free port, which callers read back with getLocalPort.
		final DatagramSocket server = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try {
				// Serves until the socket is closed; receive then throws and the thread ends.
				while (true) {
					DatagramPacket request = new DatagramPacket(new byte[48], 48);
					server.receive(request);
					byte[] reply = new byte[48];
					reply[0] = 0x1C;
					// The same 8 bytes fill offset 32 and offset 40, NtpMessage's
					// RECEIVE_TIMESTAMP and TRANSMIT_TIMESTAMP offsets.
					System.arraycopy(timestamp, 0, reply, 32, 8);
					System.arraycopy(timestamp, 0, reply, 40, 8);
					server.send(new DatagramPacket(reply, 48, request.getSocketAddress()));
				}
			} catch (IOException closed) {
			}
		}).start();
		return server;
	}

	private static byte[] ntpTimeStamp(long millis) {
		// Same encoding as NtpMessage's request: 1500 ms gives seconds 1 + SECONDS_1900_TO_1970
		// and a fraction of 500*2^32/1000 = 0x80000000.
		long fraction = millis % 1000 * 0x100000000L / 1000;
		// The int casts keep the low 32 bits, which putInt writes big-endian.
		return ByteBuffer.allocate(8).putInt((int) (millis / 1000 + SECONDS_1900_TO_1970)).putInt((int) fraction).array();
	}

	@Test
	public void ntpTimeSetsTheClock() throws Exception {
		try (DatagramSocket server = ntpServer(0, ntpTimeStamp(WHEN))) {
			// WHEN's 250 ms fraction encodes exactly, so the decoded date matches to the
			// millisecond.
			assertEquals(WHEN, SyncTime.getNetDateByIP("127.0.0.1", server.getLocalPort()).getTime());
			int before = dateCalls().size();
			// Given host and port, main sets the clock with exactly the two expected `date` runs.
			SyncTime.main(new String[] { "127.0.0.1", String.valueOf(server.getLocalPort()) });
			assertEquals(WHEN_CALLS, dateCallsSince(before));
		}
		// A reply whose timestamps are all zero bytes makes getNetDateByIP return null.
		try (DatagramSocket server = ntpServer(0, new byte[8])) {
			assertNull(SyncTime.getNetDateByIP("127.0.0.1", server.getLocalPort()));
		}
	}

	@Test
	public void noNtpServerSetsNothing() throws Exception {
		// Binding and then closing a socket leaves a loopback port with nothing listening on it.
		DatagramSocket unused = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		unused.close();
		int before = dateCalls().size();
		// When no NTP answer arrives, beginSyncTimer returns false and runs no `date`.
		assertFalse(SyncTime.beginSyncTimer("127.0.0.1", unused.getLocalPort()));
		assertEquals(Collections.emptyList(), dateCallsSince(before));
	}

	@Test
	public void syncInternetTimeAsksNtpPort123() throws Exception {
		// syncInternetTime is given only host names, so the server has to sit on the fixed NTP
		// port 123.
		try (DatagramSocket server = ntpServer(123, ntpTimeStamp(WHEN))) {
			int before = dateCalls().size();
			SyncTime.syncInternetTime(asList("127.0.0.1"));
			assertEquals(WHEN_CALLS, dateCallsSince(before));
		}
	}

	@Test
	public void timeProtocolDate() throws Exception {
		// A backlog of 1 is enough, since one connection is served and then the thread ends.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> {
				try (Socket peer = server.accept()) {
					peer.getOutputStream().write(ByteBuffer.allocate(4).putInt((int) (WHEN / 1000 + SECONDS_1900_TO_1970)).array());
				} catch (IOException closed) {
				}
			}).start();
			// Compared in whole seconds, because the 4-byte reply carries no fraction.
			assertEquals(WHEN / 1000, SyncTime.getNetDateByHostName("127.0.0.1", server.getLocalPort()).getTime() / 1000);
			// With the server closed, the second lookup cannot connect and must return null.
			server.close();
			assertNull(SyncTime.getNetDateByHostName("127.0.0.1", server.getLocalPort()));
		}
	}

	@Test
	public void setSystemDateTimeRunsDateTwice() throws Exception {
		// Both helpers set the clock with two `date -s` runs, day first and then time, formatted
		// in the JVM's default zone.
		Date date = new Date(WHEN);
		List<String> calls = asList("-s " + new SimpleDateFormat("yyyyMMdd").format(date),
				"-s " + new SimpleDateFormat("HH:mm:ss").format(date));
		int before = dateCalls().size();
		SyncTime.setSystemDateTime(date);
		assertEquals(calls, dateCallsSince(before));
		// TimeSyncHelper's runs follow SyncTime's two, so they are read from before + 2.
		TimeSyncHelper.setSystemDateTime(date);
		assertEquals(calls, dateCallsSince(before + 2));
	}

	@Test
	public void setComputeDateRunsDateOnlyForAnotherDayOrMinute() throws Exception {
		int before = dateCalls().size();
		// A date far from the current clock makes setComputeDate set both day and time and return
		// true.
		assertTrue(TimeSyncHelper.setComputeDate(new Date(WHEN)));
		assertEquals(WHEN_CALLS, dateCallsSince(before));
		// At the current time neither helper runs `date`, yet true is still returned, and the log
		// holds only WHEN's two runs.
		SyncTime.setComputeDate(new Date());
		assertTrue(TimeSyncHelper.setComputeDate(new Date()));
		assertEquals(WHEN_CALLS, dateCallsSince(before));

		// Another day at this same minute: `date -s yyyyMMdd` resets the clock to midnight, so the
		// time is set too.
		Date later = new Date(System.currentTimeMillis() + 3 * 86400000L);
		// The expected arguments use GMT+8, the same zone that WHEN_CALLS is written in.
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd"), time = new SimpleDateFormat("HH:mm:ss");
		day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		time.setTimeZone(day.getTimeZone());
		List<String> laterCalls = asList("-s " + day.format(later), "-s " + time.format(later));
		TimeSyncHelper.setComputeDate(later);
		SyncTime.setComputeDate(later);
		// Both sets of runs come after WHEN's two, so TimeSyncHelper's sit at before + 2 and
		// SyncTime's at before + 4.
		assertEquals(asList(laterCalls, laterCalls), asList(dateCallsSince(before + 2).subList(0, 2), dateCallsSince(before + 4)));
	}
}
