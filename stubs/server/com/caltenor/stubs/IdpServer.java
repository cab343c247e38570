/*
 * Stand-in for the OpenID Connect sign-in provider (R.string.discovery_url): discovery, the sign-in
 * page, PKCE-checked authorization codes, the token endpoint (authorization_code, refresh_token) with
 * HS256 id tokens, and end session, over HTTPS on localhost with the build's key (target/android/tls.p12).
 * Users and passwords come from the data file's users.
 */
package com.caltenor.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Keeps authorization codes, access tokens and refresh tokens in in-memory maps: the sign-in page
 * posts back to connect/authorize, which issues a code, and the token endpoint exchanges that code
 * for tokens. LsServer checks access tokens through userOf. Unlike a real provider, codes and
 * refresh tokens never expire, and all of them are lost on restart or on clearTokens.
 */
final class IdpServer extends StandInServer {

	private static final byte[] SECRET = "stand-in-idp-secret".getBytes(StandardCharsets.UTF_8);
	private static final Base64.Encoder B64 = Base64.getUrlEncoder().withoutPadding();

	private static final class Code {
		String username, clientId, redirectUri, challenge, method, nonce;
	}

	private static final class Token {
		String username;
		long expiresAt;
		boolean revoked;
	}

	private final Map<String, Code> codes = new HashMap<>();
	private final Map<String, Token> accessTokens = new HashMap<>();
	private final Map<String, Token> refreshTokens = new HashMap<>();

	IdpServer(int port) throws IOException, GeneralSecurityException {
		super(https(port), "/idp/");
	}

	private static HttpsServer https(int port) throws IOException, GeneralSecurityException {
		Path key = Paths.get("target/android/tls.p12");
		if (!Files.exists(key) && System.getProperty("javax.net.ssl.trustStore") != null) {
			key = Paths.get(System.getProperty("javax.net.ssl.trustStore"));
		}
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(key.toFile())) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(address(port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		return server;
	}

	private String clientId() {
		return StandIns.data.root.path("idp").path("clientId").asText("compartir-familiares");
	}

	private long accessTokenMillis() {
		return StandIns.data.root.path("idp").path("accessTokenSeconds").asLong(3600) * 1000;
	}

	@Override
	Reply route(Req r) throws Exception {
		if (is(r, "GET", ".well-known/openid-configuration")) {
			return discovery();
		}
		if (r.path.equals("connect/authorize")) {
			return r.method.equals("POST") ? signIn(r) : page(r.query, null);
		}
		if (is(r, "POST", "connect/token")) {
			return token(r);
		}
		if (is(r, "GET", "connect/endsession")) {
			return endSession(r);
		}
		if (is(r, "GET", "jwks")) {
			return json(Map.of("keys", List.of()));
		}
		return notFound(r);
	}

	private Reply discovery() throws IOException {
		String i = StandIns.ISSUER;
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("issuer", i);
		d.put("authorization_endpoint", i + "/connect/authorize");
		d.put("token_endpoint", i + "/connect/token");
		d.put("end_session_endpoint", i + "/connect/endsession");
		d.put("jwks_uri", i + "/jwks");
		d.put("response_types_supported", List.of("code"));
		d.put("subject_types_supported", List.of("public"));
		d.put("id_token_signing_alg_values_supported", List.of("HS256"));
		d.put("scopes_supported", List.of("openid", "profile", "offline_access"));
		d.put("grant_types_supported", List.of("authorization_code", "refresh_token"));
		d.put("code_challenge_methods_supported", List.of("S256", "plain"));
		return json(d);
	}

	/** The sign-in page: a form carrying the authorization request on, with an error line when given. */
	private Reply page(Map<String, List<String>> params, String error) {
		// Only client_id and response_type are checked. redirect_uri is not compared with any
		// registered value, whereas a real OpenID Connect provider rejects unregistered redirect
		// URIs.
		if (!clientId().equals(first(params, "client_id")) || !"code".equals(first(params, "response_type"))) {
			return text(400, "unknown client_id or response_type");
		}
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><title>Sign in</title></head><body>\n<h1>Sign in</h1>\n");
		if (error != null) {
			h.append("<p class=\"error\">").append(esc(error)).append("</p>\n");
		}
		h.append("<form method=\"post\" action=\"/idp/connect/authorize\">\n");
		for (Map.Entry<String, List<String>> e : params.entrySet()) {
			if (!e.getKey().equals("username") && !e.getKey().equals("password")) {
				h.append("<input type=\"hidden\" name=\"").append(esc(e.getKey())).append("\" value=\"")
						.append(esc(e.getValue().get(0))).append("\">\n");
			}
		}
		String hint = params.containsKey("username") ? first(params, "username") : first(params, "login_hint");
		h.append("<input type=\"text\" name=\"username\" value=\"").append(esc(hint == null ? "" : hint)).append("\">\n")
				.append("<input type=\"password\" name=\"password\" value=\"\">\n")
				.append("<button type=\"submit\">Sign in</button>\n</form>\n</body></html>\n");
		return new Reply(200, "text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8));
	}

	private Reply signIn(Req r) {
		JsonNode user = StandIns.data.userByName(r.f("username"));
		if (user == null || !user.path("password").asText().equals(r.f("password"))) {
			return page(r.form, "Wrong user name or password.");
		}
		Reply page = page(r.form, null);
		if (page.status != 200) {
			return page;
		}
		Code c = new Code();
		c.username = user.get("username").asText();
		c.clientId = r.f("client_id");
		c.redirectUri = r.f("redirect_uri");
		c.challenge = r.f("code_challenge");
		c.method = r.f("code_challenge_method");
		c.nonce = r.f("nonce");
		String code = UUID.randomUUID().toString();
		codes.put(code, c);
		String location = c.redirectUri + (c.redirectUri.contains("?") ? "&" : "?") + "code=" + enc(code)
				+ (r.f("state") != null ? "&state=" + enc(r.f("state")) : "");
		Reply reply = empty(302);
		reply.headers.put("Location", location);
		return reply;
	}

	private Reply token(Req r) throws Exception {
		String grant = r.f("grant_type");
		if ("authorization_code".equals(grant)) {
			Code c = codes.remove(r.f("code"));
			if (c == null || !c.redirectUri.equals(r.f("redirect_uri"))
					|| (r.f("client_id") != null && !c.clientId.equals(r.f("client_id")))) {
				return error("invalid_grant", "unknown or used code");
			}
			if (c.challenge != null) {
				String verifier = r.f("code_verifier");
				// A missing code_challenge_method means plain, as in PKCE. Any other value that is
				// not S256 is also treated as plain here, while a PKCE server rejects methods it
				// does not support.
				String expected = verifier == null ? null : "S256".equals(c.method)
						? B64.encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)))
						: verifier;
				if (!c.challenge.equals(expected)) {
					return error("invalid_grant", "PKCE verification failed");
				}
			}
			return tokens(c.username, c.clientId, c.nonce, null);
		}
		if ("refresh_token".equals(grant)) {
			String refresh = r.f("refresh_token");
			Token t = refreshTokens.get(refresh);
			if (t == null || t.revoked) {
				return error("invalid_grant", "refresh token revoked or unknown");
			}
			// The refresh grant hands back the same refresh token. It takes the request's
			// client_id as the new audience without checking it against the client the token was
			// issued to, whereas OAuth binds refresh tokens to their client.
			return tokens(t.username, r.f("client_id") != null ? r.f("client_id") : clientId(), null, refresh);
		}
		return error("unsupported_grant_type", String.valueOf(grant));
	}

	private Reply tokens(String username, String clientId, String nonce, String refresh) throws Exception {
		long now = StandIns.now();
		Token at = new Token();
		at.username = username;
		at.expiresAt = now + accessTokenMillis();
		String access = "at-" + UUID.randomUUID();
		accessTokens.put(access, at);
		if (refresh == null) {
			Token rt = new Token();
			rt.username = username;
			refresh = "rt-" + UUID.randomUUID();
			refreshTokens.put(refresh, rt);
		}
		JsonNode user = StandIns.data.userByName(username);
		Map<String, Object> claims = new LinkedHashMap<>();
		claims.put("iss", StandIns.ISSUER);
		claims.put("sub", user.path("id").asText());
		claims.put("aud", clientId);
		claims.put("exp", at.expiresAt / 1000);
		claims.put("iat", now / 1000);
		if (nonce != null) {
			claims.put("nonce", nonce);
		}
		claims.put("preferred_username", username);
		Map<String, Object> t = new LinkedHashMap<>();
		t.put("access_token", access);
		t.put("token_type", "Bearer");
		t.put("expires_in", accessTokenMillis() / 1000);
		t.put("refresh_token", refresh);
		t.put("id_token", jwt(claims));
		t.put("scope", "openid profile offline_access");
		Reply reply = json(t);
		reply.headers.put("Cache-Control", "no-store");
		return reply;
	}

	private static String jwt(Map<String, Object> claims) throws Exception {
		String head = B64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
		String body = B64.encodeToString(StandInData.JSON.writeValueAsBytes(claims));
		Mac mac = Mac.getInstance("HmacSHA256");
		// The HMAC key is a fixed secret shared by every client. OpenID Connect keys HS256 id
		// tokens with the client's own secret.
		mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
		return head + "." + body + "." + B64.encodeToString(mac.doFinal((head + "." + body).getBytes(StandardCharsets.US_ASCII)));
	}

	/** Ends the session of the id token's user: every token of theirs stops working. */
	private Reply endSession(Req r) throws IOException {
		String hint = r.q("id_token_hint");
		if (hint != null && hint.split("\\.").length >= 2) {
			// The hint's payload is decoded without checking its signature, and
			// post_logout_redirect_uri is followed without any registration check; a real provider
			// validates both.
			JsonNode claims = StandInData.JSON.readTree(Base64.getUrlDecoder().decode(hint.split("\\.")[1]));
			ObjectNode user = StandIns.data.user(claims.path("sub").asLong());
			if (user != null) {
				expireAccessTokens(user.get("username").asText());
				revokeRefreshTokens(user.get("username").asText());
			}
		}
		String back = r.q("post_logout_redirect_uri");
		if (back == null) {
			return new Reply(200, "text/html; charset=utf-8", "<html><body><p>Signed out.</p></body></html>".getBytes(StandardCharsets.UTF_8));
		}
		Reply reply = empty(302);
		reply.headers.put("Location", back + (r.q("state") != null ? (back.contains("?") ? "&" : "?") + "state=" + enc(r.q("state")) : ""));
		return reply;
	}

	private static Reply error(String code, String description) throws IOException {
		Reply reply = json(Map.of("error", code, "error_description", description));
		return new Reply(400, reply.type, reply.body);
	}

	/** The user name of a valid (issued, unexpired) access token, or null. */
	String userOf(String accessToken) {
		Token t = accessToken == null ? null : accessTokens.get(accessToken);
		return t != null && t.expiresAt > StandIns.now() ? t.username : null;
	}

	void expireAccessTokens(String username) {
		for (Token t : accessTokens.values()) {
			if (t.username.equals(username)) {
				t.expiresAt = 0;
			}
		}
	}

	void revokeRefreshTokens(String username) {
		for (Token t : refreshTokens.values()) {
			if (t.username.equals(username)) {
				t.revoked = true;
			}
		}
	}

	int validAccessTokens(String username) {
		int n = 0;
		for (Map.Entry<String, Token> e : accessTokens.entrySet()) {
			if (username.equals(userOf(e.getKey()))) {
				n++;
			}
		}
		return n;
	}

	void clearTokens() {
		codes.clear();
		accessTokens.clear();
		refreshTokens.clear();
	}

	private static String first(Map<String, List<String>> params, String name) {
		List<String> v = params.get(name);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
