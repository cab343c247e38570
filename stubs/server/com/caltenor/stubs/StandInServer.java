/*
 * Stand-in for the web server layer shared by the LS, BS and sign-in stand-ins: the JDK's HttpServer
 * or HttpsServer on localhost, request parsing (path, query, form, JSON body) and replies.
 */
package com.caltenor.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves one base path on a JDK HttpServer, which the constructor starts. handle turns each
 * exchange into a Req: it collapses doubled slashes, strips the base, decodes the path, parses the
 * query and any urlencoded form, and reads the body. Then, holding StandIns.LOCK, it answers
 * either with a status queued by failNext for that exact path or with the subclass's route Reply.
 * Any exception becomes a 500 reply carrying its text.
 */
abstract class StandInServer {

	/** An incoming request: path is relative to the base ("relatives/1/messages"), without query. */
	static final class Req {
		String method;
		String path;
		String[] parts;
		Map<String, List<String>> query = new LinkedHashMap<>();
		Map<String, List<String>> form = new LinkedHashMap<>();
		byte[] body;
		HttpExchange exchange;

		String q(String name) {
			List<String> v = query.get(name);
			return v == null || v.isEmpty() ? null : v.get(0);
		}

		Long qLong(String name) {
			String v = q(name);
			return v == null || v.isEmpty() ? null : Long.valueOf(v);
		}

		String f(String name) {
			List<String> v = form.get(name);
			return v == null || v.isEmpty() ? null : v.get(0);
		}

		String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		JsonNode json() throws IOException {
			return StandInData.JSON.readTree(body.length == 0 ? "{}".getBytes() : body);
		}
	}

	/** A reply: status, content type (null when no body), body, extra headers. */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	final String base;
	final HttpServer server;

	StandInServer(HttpServer server, String base) {
		this.server = server;
		this.base = base;
		server.createContext(base, this::handle);
		server.start();
	}

	static InetSocketAddress address(int port) {
		return new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
	}

	abstract Reply route(Req r) throws Exception;

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req r = new Req();
			r.exchange = ex;
			r.method = ex.getRequestMethod();
			String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
			path = path.length() > base.length() ? path.substring(base.length()) : "";
			r.path = URLDecoder.decode(path, StandardCharsets.UTF_8);
			r.parts = r.path.isEmpty() ? new String[0] : r.path.split("/");
			parse(ex.getRequestURI().getRawQuery(), r.query);
			r.body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(r.body, StandardCharsets.UTF_8), r.form);
			}
			synchronized (StandIns.LOCK) {
				Integer status = StandIns.failNext.remove(r.path);
				reply = status != null ? new Reply(status, null, new byte[0]) : route(r);
			}
		} catch (Exception e) {
			reply = text(500, e.toString());
		}
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			ex.getResponseHeaders().add(h.getKey(), h.getValue());
		}
		if (reply.type != null) {
			ex.getResponseHeaders().add("Content-Type", reply.type);
		}
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(reply.body);
		}
	}

	static void parse(String s, Map<String, List<String>> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static Reply json(Object value) throws IOException {
		return new Reply(200, "application/json; charset=utf-8", StandInData.JSON.writeValueAsBytes(value));
	}

	static Reply text(int status, String text) {
		return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static Reply empty(int status) {
		return new Reply(status, null, new byte[0]);
	}

	static Reply notFound(Req r) {
		return text(404, "no such endpoint: " + r.method + " " + r.path);
	}

	static boolean is(Req r, String method, String pattern) {
		if (!r.method.equals(method)) {
			return false;
		}
		String[] p = pattern.split("/");
		if (p.length != r.parts.length) {
			return false;
		}
		for (int i = 0; i < p.length; i++) {
			if (!p[i].equals("*") && !p[i].equals(r.parts[i])) {
				return false;
			}
		}
		return true;
	}
}
