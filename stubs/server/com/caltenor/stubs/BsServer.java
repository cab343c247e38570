/*
 * Stand-in for the Busca Segura REST API (BS, R.string.bsBaseUrl = http://localhost:18081/bs/): every
 * BuscaSeguraService endpoint. Arrivals are kept per tenant in StandInData; a relative lists their own,
 * an assistant (23) or admin (26) those of their tenants; lists are filtered and paged here, and an
 * arrival's eta is worked out from its distance to the school (tenant coordinates).
 */
package com.caltenor.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BsServer extends StandInServer {

	private static final int PAGE = 10;
	private static final long DAY = 86_400_000L;
	/** Speed used to turn distance into minutes. */
	private static final double KM_PER_HOUR = 30;

	BsServer(int port) throws IOException {
		super(HttpServer.create(address(port), 0), "/bs/");
	}

	private static StandInData d() {
		return StandIns.data;
	}

	@Override
	Reply route(Req r) throws Exception {
		if (is(r, "GET", "api/public/tenants/*/grades")) {
			return json(grades(List.of(r.parts[3])));
		}
		if (is(r, "POST", "api/public/users/authorization")) {
			return json(authorization(r.json()));
		}
		if (is(r, "POST", "api/public/arrivals")) {
			return create(r.json());
		}
		if (is(r, "PATCH", "api/public/arrivals/*")) {
			ObjectNode a = d().find("arrivals", "id", Long.parseLong(r.parts[3]));
			return a == null ? text(404, "no arrival") : json(update(a, r.json()));
		}
		if (r.parts.length != 5 || !r.path.startsWith("api/public/users/")) {
			return notFound(r);
		}
		ObjectNode user = d().user(Long.parseLong(r.parts[3]));
		if (user == null) {
			return text(404, "no user " + r.parts[3]);
		}
		List<String> tenants = StandInData.texts(user.path("tenants"));
		if (is(r, "POST", "api/public/users/*/devices")) {
			ArrayNode devices = user.has("bsDevices") ? (ArrayNode) user.get("bsDevices") : user.putArray("bsDevices");
			String token = r.json().path("deviceToken").asText();
			if (!StandInData.texts(devices).contains(token)) {
				devices.add(token);
			}
			return empty(200);
		}
		if (is(r, "GET", "api/public/users/*/grades")) {
			return json(grades(tenants));
		}
		if (is(r, "GET", "api/public/users/*/stages")) {
			return json(stages(tenants));
		}
		if (is(r, "GET", "api/public/users/*/arrivals")) {
			return json(arrivals(user, r));
		}
		return notFound(r);
	}

	private List<Object> grades(List<String> tenants) {
		Map<Long, Object> out = new LinkedHashMap<>();
		for (ObjectNode g : d().all("grades")) {
			if (tenants.contains(g.path("tenantId").asText())) {
				out.putIfAbsent(g.path("externalId").asLong(), Map.of("externalId", g.path("externalId").asLong(), "name", g.path("name").asText()));
			}
		}
		return new ArrayList<>(out.values());
	}

	private List<Object> stages(List<String> tenants) {
		Map<Long, Object> out = new LinkedHashMap<>();
		for (ObjectNode s : d().all("stages")) {
			if (tenants.contains(s.path("tenantId").asText())) {
				out.putIfAbsent(s.path("externalId").asLong(), Map.of("externalId", s.path("externalId").asLong(), "name", s.path("name").asText()));
			}
		}
		return new ArrayList<>(out.values());
	}

	/** One entry per tenant asked for (the login's tenants when none are named), with its coordinates. */
	private List<Object> authorization(JsonNode payload) {
		List<String> tenants = StandInData.texts(payload.path("tenantIds"));
		ObjectNode user = d().userByName(payload.path("login").asText());
		if (tenants.isEmpty() && user != null) {
			tenants = StandInData.texts(user.path("tenants"));
		}
		List<Object> out = new ArrayList<>();
		for (String tenantId : tenants) {
			JsonNode t = d().tenant(tenantId);
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("tenantId", tenantId);
			o.put("isEnabled", t != null && t.path("bsEnabled").asBoolean() && user != null
					&& StandInData.texts(user.path("tenants")).contains(tenantId));
			o.put("latitude", t == null ? 0.0 : t.path("latitude").asDouble());
			o.put("longitude", t == null ? 0.0 : t.path("longitude").asDouble());
			out.add(o);
		}
		return out;
	}

	private Reply create(JsonNode p) {
		ObjectNode relative = d().userByName(p.path("relativeLogin").asText());
		if (relative == null || p.path("students").size() == 0) {
			return text(400, "unknown relativeLogin or no students");
		}
		List<ObjectNode> made = new ArrayList<>();
		for (JsonNode s : p.path("students")) {
			ObjectNode student = d().find("students", "username", s.path("studentLogin").asText());
			if (student == null || d().tenant(s.path("tenantId").asText()) == null) {
				return text(400, "unknown student or tenant: " + s);
			}
			ObjectNode a = StandInData.JSON.createObjectNode();
			a.put("tenantId", s.path("tenantId").asText());
			a.put("studentId", student.path("id").asLong());
			a.put("relativeId", relative.path("id").asLong());
			a.put("state", 0);
			a.putNull("confirmationDate");
			a.put("model", p.path("model").asText());
			a.put("color", p.path("color").asText());
			a.put("plate", p.path("plate").asText());
			locate(a, p.path("latitude").asDouble(), p.path("longitude").asDouble());
			made.add(a);
		}
		for (ObjectNode a : made) {
			a.put("id", d().nextId("arrivals", "id"));
			d().list("arrivals").add(a);
		}
		return empty(201);
	}

	private Map<String, Object> update(ObjectNode a, JsonNode p) {
		if (p.has("state")) {
			a.put("state", p.get("state").asInt());
			if (p.get("state").asInt() == 1) {
				a.put("confirmationDate", StandIns.now());
			}
		}
		if (p.has("latitude") && p.has("longitude")) {
			locate(a, p.get("latitude").asDouble(), p.get("longitude").asDouble());
		}
		return arrivalDTO(a);
	}

	/** Stores the position and sets eta = now + the driving minutes to the tenant's school. */
	private void locate(ObjectNode a, double lat, double lon) {
		a.put("latitude", lat);
		a.put("longitude", lon);
		JsonNode t = d().tenant(a.path("tenantId").asText());
		double km = distanceKm(lat, lon, t.path("latitude").asDouble(), t.path("longitude").asDouble());
		long minutes = Math.max(1, Math.round(km / KM_PER_HOUR * 60));
		a.put("eta", StandIns.now() + minutes * 60_000L);
	}

	private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	private Map<String, Object> arrivals(ObjectNode user, Req r) {
		boolean staff = d().hasRole(user, 23) || d().hasRole(user, 26);
		List<String> tenants = StandInData.texts(user.path("tenants"));
		Long state = r.qLong("state");
		Long grade = r.qLong("grade");
		Long stage = r.qLong("stage");
		Long start = r.qLong("startDate");
		Long end = r.qLong("endDate");
		List<ObjectNode> found = new ArrayList<>();
		for (ObjectNode a : d().all("arrivals")) {
			ObjectNode student = d().student(a.path("studentId").asLong());
			long eta = a.path("eta").asLong();
			if ((staff ? tenants.contains(a.path("tenantId").asText()) : a.path("relativeId").asLong() == user.path("id").asLong())
					&& (state == null || a.path("state").asLong() == state)
					&& (grade == null || student != null && student.path("gradeId").asLong() == grade)
					&& (stage == null || stageOf(student, a.path("tenantId").asText()).contains(stage))
					&& (start == null || eta >= start)
					// endDate is the chosen day's midnight (UTC): the whole day counts
					&& (end == null || eta < end + DAY)) {
				found.add(a);
			}
		}
		found.sort(Comparator.comparingLong((ObjectNode a) -> a.path("eta").asLong()).reversed());
		int page = r.q("page") == null ? 0 : Integer.parseInt(r.q("page"));
		List<Object> items = new ArrayList<>();
		for (int i = page * PAGE; i < Math.min(found.size(), (page + 1) * PAGE); i++) {
			items.add(arrivalDTO(found.get(i)));
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("currentPage", page);
		out.put("hasMore", (page + 1) * PAGE < found.size());
		out.put("items", items);
		return out;
	}

	/** The stage externalIds of the student's school-stage-seasons at that tenant. */
	private Set<Long> stageOf(ObjectNode student, String tenantId) {
		Set<Long> out = new LinkedHashSet<>();
		for (JsonNode sss : student == null ? StandInData.JSON.createArrayNode() : student.path("schoolStageSeasons")) {
			JsonNode st = d().find("stages", "id", sss.path("stageId").asLong());
			if (sss.path("tenantId").asText().equals(tenantId) && st != null) {
				out.add(st.path("externalId").asLong());
			}
		}
		return out;
	}

	private Map<String, Object> arrivalDTO(ObjectNode a) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("id", a.path("id").asLong());
		o.put("tenantId", a.path("tenantId").asText());
		o.put("eta", a.path("eta").asLong());
		o.put("confirmationDate", a.path("confirmationDate").isNumber() ? a.get("confirmationDate").asLong() : null);
		o.put("state", a.path("state").asInt());
		o.put("model", a.path("model").asText());
		o.put("color", a.path("color").asText());
		o.put("plate", a.path("plate").asText());
		o.put("studentDetails", person(a.path("studentId").asLong()));
		o.put("relativeDetails", person(a.path("relativeId").asLong()));
		return o;
	}

	private Map<String, Object> person(long id) {
		JsonNode p = d().person(id);
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("userId", id);
		o.put("userImage", StandIns.LS_BASE + "images/users/" + id + ".png");
		o.put("userFirstName", p == null ? "" : p.path("firstName").asText());
		o.put("userMiddleName", p == null ? "" : p.path("middleName").asText(""));
		o.put("userLastName", p == null ? "" : p.path("lastName").asText(""));
		return o;
	}
}
