/*
 * Stand-in for the app's three servers as a whole: starts, reloads and resets the stand-ins of the
 * learning platform REST API (LsServer), the Busca Segura REST API (BsServer) and the OpenID Connect
 * sign-in provider (IdpServer), all fed from one JSON data file (see StandInData), and gives tests
 * their hooks. Touches no android.* class: tests run it outside Robolectric's sandbox (StandInRunner).
 */
package com.caltenor.stubs;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class StandIns {

	public static final int LS_PORT = 18080;
	public static final int BS_PORT = 18081;
	public static final int IDP_PORT = 18443;
	public static final String LS_BASE = "http://localhost:" + LS_PORT + "/ws/";
	public static final String BS_BASE = "http://localhost:" + BS_PORT + "/bs/";
	public static final String ISSUER = "https://localhost:" + IDP_PORT + "/idp";
	public static final Path DEMO = Paths.get("stubs/demo.json");

	/** Every handler of the three servers runs holding this lock, so the shared data needs no other guard. */
	static final Object LOCK = new Object();

	private static Path dataFile;
	static StandInData data;
	static LsServer ls;
	static BsServer bs;
	static IdpServer idp;
	/** Path (relative to a server's base, e.g. "relatives/1001/messages") -> status for its next request. */
	static final Map<String, Integer> failNext = new HashMap<>();

	private StandIns() {
	}

	/** Starts the three servers on the demo data, or reloads it into the running ones. */
	public static void start() throws IOException {
		start(DEMO);
	}

	/**
	 * Starts the three servers once per JVM on the given data file; a later call loads the file
	 * again into the running servers (fresh data, no tokens, no overrides).
	 */
	public static void start(Path file) throws IOException {
		synchronized (LOCK) {
			load(file);
			if (ls == null) {
				ls = new LsServer(LS_PORT);
				bs = new BsServer(BS_PORT);
				try {
					idp = new IdpServer(IDP_PORT);
				} catch (GeneralSecurityException e) {
					throw new IOException(e);
				}
			}
		}
	}

	/** Loads the last data file again: all changes, tokens, sessions and overrides are dropped. */
	public static void reset() throws IOException {
		synchronized (LOCK) {
			load(dataFile == null ? DEMO : dataFile);
		}
	}

	private static void load(Path file) throws IOException {
		dataFile = file;
		data = StandInData.load(file, now());
		failNext.clear();
		if (idp != null) {
			idp.clearTokens();
		}
	}

	/** The stand-ins' clock (ms): times in the data file ("now+2d") and every date the servers set. */
	static long now() {
		return System.currentTimeMillis();
	}

	/**
	 * The next request to the given path (relative to the LS or BS base, without query, e.g.
	 * "users/userinfo" or "api/public/arrivals") answers with this status and an empty body.
	 */
	public static void failNext(String path, int status) {
		synchronized (LOCK) {
			failNext.put(path, status);
		}
	}

	/** Makes every access token issued to this user expire now: LS answers 401 to them. */
	public static void expireAccessTokens(String username) {
		synchronized (LOCK) {
			idp.expireAccessTokens(username);
		}
	}

	/** Revokes every refresh token issued to this user: the next refresh is refused (400 invalid_grant). */
	public static void revokeRefreshTokens(String username) {
		synchronized (LOCK) {
			idp.revokeRefreshTokens(username);
		}
	}

	/** How many unexpired access tokens this user holds (0 after the end-session request). */
	public static int validAccessTokens(String username) {
		synchronized (LOCK) {
			return idp.validAccessTokens(username);
		}
	}

	/**
	 * The whole current data as JSON text: the loaded file with every change the servers made
	 * (sent messages, readBy, notification settings, lsDevices, bsDevices, sessions, arrivals).
	 */
	public static String state() {
		synchronized (LOCK) {
			return data.root.toString();
		}
	}
}
