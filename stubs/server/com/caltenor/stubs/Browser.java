/*
 * Stand-in for the device's web browser in the sign-in flow: opens the authorization request the app
 * hands to the browser, fills the sign-in provider's form with a user name and password and returns
 * where the provider sends the browser next (the app's redirect URI with code and state). Uses the
 * JVM's default trust store, which the test JVM points at the build's key.
 */
package com.caltenor.stubs;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Browser {

	private static final Pattern FORM = Pattern.compile("<form[^>]*action=\"([^\"]*)\"");
	private static final Pattern INPUT = Pattern.compile("<input[^>]*name=\"([^\"]*)\"[^>]*value=\"([^\"]*)\"");
	private static final HttpClient HTTP = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();

	private Browser() {
	}

	/**
	 * Opens the authorization request URI (as the app gives it to the browser), signs in on the
	 * provider's page and returns the redirect's Location (e.g.
	 * "com.caltenor.compartirfamiliares:/oauth2redirect?code=..&state=.."); when the provider does
	 * not redirect (wrong password) it returns the page it shows instead.
	 */
	public static String signIn(String authorizationRequestUri, String username, String password)
			throws IOException, InterruptedException {
		URI uri = URI.create(authorizationRequestUri);
		HttpResponse<String> page = HTTP.send(HttpRequest.newBuilder(uri).GET().build(), HttpResponse.BodyHandlers.ofString());
		if (page.statusCode() != 200) {
			return page.body();
		}
		Matcher form = FORM.matcher(page.body());
		if (!form.find()) {
			return page.body();
		}
		Map<String, String> fields = new LinkedHashMap<>();
		Matcher input = INPUT.matcher(page.body());
		while (input.find()) {
			fields.put(unescape(input.group(1)), unescape(input.group(2)));
		}
		fields.put("username", username);
		fields.put("password", password);
		StringJoiner body = new StringJoiner("&");
		for (Map.Entry<String, String> f : fields.entrySet()) {
			body.add(StandInServer.enc(f.getKey()) + "=" + StandInServer.enc(f.getValue()));
		}
		HttpResponse<String> answer = HTTP.send(HttpRequest.newBuilder(uri.resolve(unescape(form.group(1))))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
		return answer.headers().firstValue("Location").orElse(answer.body());
	}

	/** Opens an end-session request URI and returns the redirect's Location, or the page shown. */
	public static String open(String uri) throws IOException, InterruptedException {
		HttpResponse<String> answer = HTTP.send(HttpRequest.newBuilder(URI.create(uri)).GET().build(), HttpResponse.BodyHandlers.ofString());
		return answer.headers().firstValue("Location").orElse(answer.body());
	}

	private static String unescape(String s) {
		return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}
}
