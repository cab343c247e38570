/*
 * Stand-in for the learning platform's REST API (LS, R.string.baseUrl = http://localhost:18080/ws/):
 * every LearningSchoolService endpoint the app calls, the images and message attachments under the
 * base URL. Answers are built from StandInData; every call but images needs an LMS-Access-Token the
 * sign-in stand-in issued and that is still valid (401 otherwise).
 */
package com.caltenor.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Every write (sent messages, read marks, devices, notification settings, session counts) changes
 * the same in-memory StandInData tree that the later GET routes read. So a change shows up in the
 * next answer, and it is gone when that data is reloaded.
 */
final class LsServer extends StandInServer {

	private static final String[] NODE_LEVELS = { "schoolClassId", "subjectId", "subSubjectId" };
	private static final int EVENTS_PAGE = 10;

	LsServer(int port) throws IOException {
		super(HttpServer.create(address(port), 0), "/ws/");
	}

	private static StandInData d() {
		return StandIns.data;
	}

	@Override
	Reply route(Req r) throws Exception {
		if (r.method.equals("GET") && r.parts.length > 1 && r.parts[0].equals("images")) {
			return image(r.path);
		}
		String username = StandIns.idp.userOf(r.header("LMS-Access-Token"));
		if (username == null) {
			return text(401, "unknown or expired LMS-Access-Token");
		}
		ObjectNode user = d().userByName(username);
		if (is(r, "POST", "relatives/authorization")) {
			return json(login(user, r.header("LMS-Access-Token")));
		}
		if (is(r, "GET", "users/userinfo")) {
			return json(userInfo(user));
		}
		if (r.parts.length < 3 || !r.parts[0].equals("relatives")) {
			return notFound(r);
		}
		long id = Long.parseLong(r.parts[1]);
		ObjectNode owner = d().user(id);
		if (owner == null) {
			return text(404, "no user " + id);
		}
		if (is(r, "POST", "relatives/*/sessions")) {
			owner.put("sessions", owner.path("sessions").asInt() + 1);
			return empty(200);
		}
		if (is(r, "GET", "relatives/*/contacts")) {
			return json(contacts(r.query.getOrDefault("studentsIds", List.of())));
		}
		if (is(r, "GET", "relatives/*/messages")) {
			return json(messages(owner, r.qLong("count").intValue(), r.qLong("offset").intValue()));
		}
		if (is(r, "POST", "relatives/*/messages")) {
			sendMessage(owner, r);
			return empty(200);
		}
		if (is(r, "POST", "relatives/*/messages/*")) {
			ObjectNode m = d().find("messages", "id", Long.parseLong(r.parts[3]));
			if (m == null) {
				return text(404, "no message");
			}
			markRead(m, owner.get("username").asText(), "read".equals(r.f("state")));
			return empty(200);
		}
		if (is(r, "GET", "relatives/*/messages/*/attachments/*")) {
			return attachment(Long.parseLong(r.parts[3]), Long.parseLong(r.parts[5]));
		}
		if (is(r, "GET", "relatives/*/students/*/academicprogress")) {
			return json(progress(r, id, Long.parseLong(r.parts[3])));
		}
		if (is(r, "GET", "relatives/*/students/*/periods")) {
			return json(periods(Long.parseLong(r.parts[3])));
		}
		if (is(r, "GET", "relatives/*/students/*/calendar")) {
			return json(calendar(r, Long.parseLong(r.parts[3])));
		}
		if (is(r, "POST", "relatives/*/devices")) {
			ObjectNode device = StandInData.JSON.createObjectNode();
			device.put("application", r.f("application"));
			device.put("notificationServiceId", r.f("notificationServiceId"));
			device.put("platform", r.f("platform"));
			device.put("platformVersion", r.f("platformVersion"));
			removeDevice(owner, r.f("application"), r.f("notificationServiceId"));
			devices(owner).add(device);
			return empty(200);
		}
		if (is(r, "POST", "relatives/*/devices/delete")) {
			removeDevice(owner, r.f("application"), r.f("notificationServiceId"));
			return empty(200);
		}
		if (is(r, "GET", "relatives/*/notifications")) {
			return json(notifications(id, r.qLong("count").intValue(), r.qLong("offset").intValue()));
		}
		if (is(r, "GET", "relatives/*/notifications/configuration")) {
			return json(Map.of("notificationTypeConfiguration", notificationSettings(owner)));
		}
		if (is(r, "POST", "relatives/*/notifications/configuration")) {
			setNotificationSettings(owner, r.form);
			return empty(200);
		}
		if (is(r, "GET", "relatives/*/banners")) {
			return json(banners(owner));
		}
		if (is(r, "GET", "relatives/*/deliveries")) {
			return json(deliveries(owner, r));
		}
		return notFound(r);
	}

	// ---- sign-in

	private Map<String, Object> login(ObjectNode user, String token) {
		Map<String, Object> out = new LinkedHashMap<>();
		List<Object> tenants = new ArrayList<>();
		boolean allOk = true;
		for (String tenantId : StandInData.texts(user.path("tenants"))) {
			ObjectNode t = tenantDTO(tenantId);
			String status = user.path("tenantStatus").path(tenantId).asText(t.path("status").asText("OK"));
			t.put("status", status);
			allOk &= status.equals("OK");
			tenants.add(t);
		}
		if (!d().hasRole(user, 17)) {
			out.put("token", "");
			out.put("message", "bad credentials");
			out.put("tenants", List.of());
			return out;
		}
		out.put("token", allOk ? token : "");
		out.put("message", null);
		ObjectNode relative = userDTO(user);
		relative.put("theme", user.path("theme").asText());
		relative.set("locale", user.path("locale"));
		out.put("relative", relative);
		List<Object> students = new ArrayList<>();
		for (Long sId : StandInData.longs(user.path("students"))) {
			ObjectNode s = d().student(sId);
			ObjectNode dto = userDTO(s);
			ArrayNode ssss = dto.putArray("schoolStageSeasons");
			for (JsonNode sss : s.path("schoolStageSeasons")) {
				ObjectNode o = ssss.addObject();
				o.set("tenant", tenantDTO(sss.path("tenantId").asText()));
				o.set("school", d().find("schools", "id", sss.path("schoolId").asLong()));
				ObjectNode stage = d().find("stages", "id", sss.path("stageId").asLong()).deepCopy();
				stage.remove("tenantId");
				o.set("stage", stage);
				o.set("season", d().find("seasons", "id", sss.path("seasonId").asLong()));
				o.set("configurations", sss.path("configurations"));
			}
			students.add(dto);
		}
		out.put("students", students);
		out.put("tenants", tenants);
		return out;
	}

	private ObjectNode tenantDTO(String tenantId) {
		JsonNode t = d().tenant(tenantId);
		ObjectNode o = StandInData.JSON.createObjectNode();
		o.put("tenantId", tenantId);
		o.put("status", t == null ? "OK" : t.path("status").asText("OK"));
		o.set("configurations", t == null ? StandInData.JSON.createArrayNode() : t.path("configurations"));
		return o;
	}

	private Map<String, Object> userInfo(ObjectNode user) {
		List<Object> tenants = new ArrayList<>();
		for (String t : StandInData.texts(user.path("tenants"))) {
			tenants.add(Map.of("tenantId", t));
		}
		List<Object> access = new ArrayList<>();
		for (Long role : StandInData.longs(user.path("roles"))) {
			access.add(Map.of("role", Map.of("id", role), "tenants", tenants));
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("id", user.path("id").asLong());
		out.put("login", user.path("username").asText());
		out.put("theme", user.path("theme").asText());
		out.put("countryCode", user.path("countryCode").asText());
		out.put("accessConfig", access);
		return out;
	}

	/** UserDTO of a user, student or contact. */
	private ObjectNode userDTO(JsonNode p) {
		ObjectNode o = StandInData.JSON.createObjectNode();
		long id = p.path("id").asLong();
		o.put("id", id);
		o.put("firstName", p.path("firstName").asText());
		o.put("fullName", p.path("fullName").asText());
		o.put("gender", p.path("gender").asText("other"));
		o.put("imageURL", "/images/users/" + id + ".png");
		o.put("imageTenantId", p.path("imageTenantId").asText(null));
		o.put("role", d().roleName(p));
		o.put("username", p.path("username").asText());
		return o;
	}

	// ---- contacts and messages

	private Map<String, Object> contacts(List<String> studentIds) {
		List<Object> contacts = new ArrayList<>();
		List<Object> links = new ArrayList<>();
		for (ObjectNode c : d().all("contacts")) {
			boolean any = false;
			for (JsonNode link : c.path("students")) {
				if (studentIds.contains(link.path("studentId").asText())) {
					links.add(Map.of("contactId", c.path("id").asLong(), "studentId", link.path("studentId").asLong(),
							"role", link.path("role").asText(c.path("role").asText())));
					any = true;
				}
			}
			if (any) {
				ObjectNode o = StandInData.JSON.createObjectNode();
				o.put("id", c.path("id").asLong());
				o.put("fullName", c.path("fullName").asText());
				o.put("imageURL", "/images/users/" + c.path("id").asLong() + ".png");
				o.put("imageTenantId", c.path("imageTenantId").asText(null));
				o.put("username", c.path("username").asText());
				contacts.add(o);
			}
		}
		return Map.of("contacts", contacts, "studentContacts", links);
	}

	private Map<String, Object> messages(ObjectNode owner, int count, int offset) {
		String username = owner.get("username").asText();
		List<ObjectNode> mine = new ArrayList<>();
		for (ObjectNode m : d().all("messages")) {
			if (StandInData.texts(m.path("to")).contains(username)) {
				mine.add(m);
			}
		}
		mine.sort(Comparator.comparingLong((ObjectNode m) -> m.path("date").asLong()).reversed());
		List<Object> out = new ArrayList<>();
		for (ObjectNode m : page(mine, offset, count)) {
			ObjectNode o = StandInData.JSON.createObjectNode();
			o.put("id", m.path("id").asLong());
			o.put("date", m.path("date").asLong());
			o.put("subject", m.path("subject").asText());
			o.put("text", m.path("text").asText());
			o.put("textFiltered", plain(m.path("text").asText()));
			o.put("state", StandInData.texts(m.path("readBy")).contains(username) ? "read" : "unread");
			o.put("replyEnabled", m.path("replyEnabled").asBoolean(true));
			JsonNode sender = d().person(m.path("from").asText());
			o.set("sender", sender == null ? null : userDTO(sender));
			ArrayNode attachments = o.putArray("attachment");
			for (JsonNode a : m.path("attachments")) {
				attachments.addObject().put("attachmentId", a.path("attachmentId").asLong()).put("name", a.path("name").asText())
						.put("fileType", a.path("fileType").asText());
			}
			out.add(o);
		}
		return Map.of("messages", out);
	}

	private void sendMessage(ObjectNode owner, Req r) {
		ObjectNode m = d().list("messages").addObject();
		m.put("id", d().nextId("messages", "id"));
		m.put("from", owner.get("username").asText());
		ArrayNode to = m.putArray("to");
		for (String receiver : r.form.getOrDefault("receiversUsernames", List.of())) {
			if (!receiver.trim().isEmpty()) {
				to.add(receiver);
			}
		}
		m.put("date", StandIns.now());
		m.put("subject", r.f("subject"));
		m.put("text", r.f("text"));
		m.put("replyEnabled", true);
		if (r.f("previousMessageId") != null) {
			m.put("previousMessageId", Long.parseLong(r.f("previousMessageId")));
		}
		m.putArray("readBy");
		m.putArray("attachments");
	}

	private static void markRead(ObjectNode m, String username, boolean read) {
		ArrayNode readBy = m.has("readBy") ? (ArrayNode) m.get("readBy") : m.putArray("readBy");
		List<String> names = StandInData.texts(readBy);
		if (read && !names.contains(username)) {
			readBy.add(username);
		} else if (!read && names.contains(username)) {
			readBy.remove(names.indexOf(username));
		}
	}

	private Reply attachment(long messageId, long attachmentId) {
		JsonNode m = d().find("messages", "id", messageId);
		for (JsonNode a : m == null ? StandInData.JSON.createArrayNode() : m.path("attachments")) {
			if (a.path("attachmentId").asLong() == attachmentId) {
				byte[] bytes = a.has("base64") ? Base64.getDecoder().decode(a.get("base64").asText())
						: a.path("text").asText("").getBytes(StandardCharsets.UTF_8);
				Reply reply = new Reply(200, a.path("fileType").asText("application/octet-stream"), bytes);
				reply.headers.put("Content-Disposition", "attachment; filename=\"" + a.path("name").asText() + "\"");
				return reply;
			}
		}
		return text(404, "no attachment");
	}

	private static String plain(String html) {
		return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}

	// ---- devices, notifications, banners

	private static ArrayNode devices(ObjectNode owner) {
		return owner.has("lsDevices") ? (ArrayNode) owner.get("lsDevices") : owner.putArray("lsDevices");
	}

	private static void removeDevice(ObjectNode owner, String application, String serviceId) {
		ArrayNode devices = devices(owner);
		for (int i = devices.size() - 1; i >= 0; i--) {
			if (devices.get(i).path("notificationServiceId").asText().equals(serviceId)
					&& devices.get(i).path("application").asText().equals(application)) {
				devices.remove(i);
			}
		}
	}

	private Map<String, Object> notifications(long userId, int count, int offset) {
		List<ObjectNode> mine = new ArrayList<>();
		for (ObjectNode n : d().all("notifications")) {
			if (n.path("userId").asLong() == userId) {
				mine.add(n);
			}
		}
		mine.sort(Comparator.comparingLong((ObjectNode n) -> n.path("date").asLong()).reversed());
		List<Object> out = new ArrayList<>();
		for (ObjectNode n : page(mine, offset, count)) {
			ObjectNode o = n.deepCopy();
			o.remove("userId");
			out.add(o);
		}
		return Map.of("notifications", out);
	}

	private List<Object> notificationSettings(ObjectNode owner) {
		List<Object> out = new ArrayList<>();
		for (ObjectNode t : d().all("notificationTypes")) {
			ObjectNode o = t.deepCopy();
			JsonNode mine = owner.path("notificationSettings").path(t.path("type").asText());
			o.put("enabled", mine.isBoolean() ? mine.asBoolean() : t.path("enabled").asBoolean());
			o.put("configurable", t.path("configurable").asBoolean(true));
			out.add(o);
		}
		return out;
	}

	private static void setNotificationSettings(ObjectNode owner, Map<String, List<String>> form) {
		ObjectNode settings = owner.has("notificationSettings") ? (ObjectNode) owner.get("notificationSettings")
				: owner.putObject("notificationSettings");
		for (Map.Entry<String, List<String>> e : form.entrySet()) {
			if (e.getKey().endsWith("].type")) {
				String prefix = e.getKey().substring(0, e.getKey().length() - "type".length());
				List<String> enabled = form.get(prefix + "enabled");
				if (enabled != null) {
					settings.put(e.getValue().get(0), Boolean.parseBoolean(enabled.get(0)));
				}
			}
		}
	}

	private List<Object> banners(ObjectNode owner) {
		List<String> tenants = StandInData.texts(owner.path("tenants"));
		List<Object> out = new ArrayList<>();
		for (ObjectNode b : d().all("banners")) {
			if (!b.has("tenantId") || tenants.contains(b.get("tenantId").asText())) {
				ObjectNode o = b.deepCopy();
				o.remove("tenantId");
				out.add(o);
			}
		}
		return out;
	}

	// ---- calendar, periods, progress, portfolio

	private Map<String, Object> calendar(Req r, long studentId) {
		Long start = r.qLong("startDate");
		Long end = r.qLong("endDate");
		Long lastEventId = r.qLong("lastEventId");
		Long count = r.qLong("count");
		// A bounded range (an end date: the calendar tab) gets every event in it. The open-ended home list
		// pages by event id: the app asks for the events after the highest id it has
		// (GroupedEventsDTO.getMaxSeqId, the offline query's EventId > lastEventId).
		List<ObjectNode> events = new ArrayList<>();
		for (ObjectNode e : d().all("events")) {
			long s = e.path("startDate").asLong();
			if (StandInData.longs(e.path("studentIds")).contains(studentId) && (start == null || s >= start)
					&& (end == null || s <= end) && (lastEventId == null || e.path("eventId").asLong() > lastEventId)) {
				events.add(e);
			}
		}
		events.sort(Comparator.comparingLong((ObjectNode e) -> e.path("eventId").asLong()));
		List<Object> out = new ArrayList<>();
		Set<Long> calendarIds = new LinkedHashSet<>();
		for (ObjectNode e : page(events, 0, count != null ? count.intValue() : end != null ? events.size() : EVENTS_PAGE)) {
			ObjectNode o = e.deepCopy();
			o.remove("studentIds");
			o.put("allDay", e.path("allDay").asBoolean(false));
			out.add(o);
			calendarIds.add(e.path("calendarId").asLong());
		}
		List<Object> calendars = new ArrayList<>();
		for (Long c : calendarIds) {
			ObjectNode cal = d().find("calendars", "id", c);
			if (cal != null) {
				calendars.add(cal);
			}
		}
		return Map.of("events", out, "calendars", calendars);
	}

	private Map<String, Object> periods(long studentId) {
		List<Long> schools = new ArrayList<>();
		for (JsonNode sss : d().student(studentId).path("schoolStageSeasons")) {
			schools.add(sss.path("schoolId").asLong());
		}
		List<Object> out = new ArrayList<>();
		Long active = null;
		for (ObjectNode p : d().all("evaluationPeriods")) {
			if (schools.contains(p.path("schoolId").asLong())) {
				out.add(periodDTO(p));
				Long a = activePeriod(p);
				active = a != null ? a : active;
			}
		}
		Map<String, Object> wrapper = new LinkedHashMap<>();
		wrapper.put("activeEvaluationPeriodId", active);
		wrapper.put("evaluationPeriods", out);
		return wrapper;
	}

	private static ObjectNode periodDTO(JsonNode p) {
		ObjectNode o = StandInData.JSON.createObjectNode();
		o.put("id", p.path("id").asLong());
		o.put("name", p.path("name").asText());
		ArrayNode subs = o.putArray("subEvaluationPeriods");
		for (JsonNode s : p.path("subEvaluationPeriods")) {
			subs.add(periodDTO(s));
		}
		return o;
	}

	/** The deepest period (this one or below) whose dates contain now. */
	private static Long activePeriod(JsonNode p) {
		long now = StandIns.now();
		if (p.path("startDate").asLong(Long.MAX_VALUE) > now || p.path("endDate").asLong(Long.MIN_VALUE) < now) {
			return null;
		}
		for (JsonNode s : p.path("subEvaluationPeriods")) {
			Long a = activePeriod(s);
			if (a != null) {
				return a;
			}
		}
		return p.path("id").asLong();
	}

	private Map<String, Object> progress(Req r, long relativeId, long studentId) {
		Long periodId = r.qLong("evaluationPeriodId");
		Long sub = r.qLong("subEvaluationPeriodId");
		long wanted = sub != null && sub != 0 ? sub : periodId;
		JsonNode nodes = StandInData.JSON.createArrayNode();
		for (ObjectNode p : d().all("progress")) {
			if (p.path("studentId").asLong() == studentId && p.path("evaluationPeriodId").asLong() == wanted) {
				nodes = p.path("nodes");
			}
		}
		StringBuilder url = new StringBuilder("/relatives/" + relativeId + "/students/" + studentId + "/academicprogress?evaluationPeriodId=" + periodId);
		if (sub != null && sub != 0) {
			url.append("&subEvaluationPeriodId=").append(sub);
		}
		int depth = 0;
		for (String level : NODE_LEVELS) {
			Long nodeId = r.qLong(level);
			if (nodeId == null) {
				break;
			}
			JsonNode found = null;
			for (JsonNode n : nodes) {
				if (n.path("nodeId").asLong() == nodeId) {
					found = n;
				}
			}
			nodes = found == null ? StandInData.JSON.createArrayNode() : found.path("children");
			url.append('&').append(level).append('=').append(nodeId);
			depth++;
		}
		double limit = d().root.path("scoreLimit").asDouble(6);
		List<Object> out = new ArrayList<>();
		List<Double> mine = new ArrayList<>();
		List<Double> theirs = new ArrayList<>();
		int below = 0;
		for (JsonNode n : nodes) {
			Double s = average(n, "score");
			Double c = average(n, "classScore");
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("nodeId", n.path("nodeId").asLong());
			o.put("name", n.path("name").asText());
			o.put("color", n.path("color").asText(""));
			boolean leaf = n.path("children").size() == 0 || depth >= NODE_LEVELS.length;
			o.put("nodeUrl", leaf ? null : url + "&" + NODE_LEVELS[depth] + "=" + n.path("nodeId").asLong());
			o.put("studentScoreAverage", s);
			o.put("studentsScoreAverage", c);
			out.add(o);
			if (s != null) {
				mine.add(s);
			}
			if (c != null) {
				theirs.add(c);
			}
			below += countBelow(n, limit);
		}
		Map<String, Object> wrapper = new LinkedHashMap<>();
		wrapper.put("scoresBelowLimit", below);
		wrapper.put("studentScoreAverage", mean(mine));
		wrapper.put("studentsScoreAverage", mean(theirs));
		wrapper.put("nodes", out);
		return wrapper;
	}

	/** A leaf's own score; an inner node's mean of its children's averages. */
	private static Double average(JsonNode n, String field) {
		if (n.path("children").size() == 0) {
			return n.has(field) && !n.get(field).isNull() ? n.get(field).asDouble() : null;
		}
		List<Double> values = new ArrayList<>();
		for (JsonNode c : n.path("children")) {
			Double v = average(c, field);
			if (v != null) {
				values.add(v);
			}
		}
		return mean(values);
	}

	private static int countBelow(JsonNode n, double limit) {
		if (n.path("children").size() == 0) {
			return n.has("score") && n.get("score").asDouble() < limit ? 1 : 0;
		}
		int below = 0;
		for (JsonNode c : n.path("children")) {
			below += countBelow(c, limit);
		}
		return below;
	}

	private static Double mean(List<Double> values) {
		if (values.isEmpty()) {
			return null;
		}
		double sum = 0;
		for (double v : values) {
			sum += v;
		}
		return Math.round(sum / values.size() * 100) / 100.0;
	}

	private List<Object> deliveries(ObjectNode owner, Req r) {
		Long studentId = r.qLong("studentId");
		String query = r.q("query") == null ? null : r.q("query").toLowerCase(Locale.ROOT);
		List<Long> students = StandInData.longs(owner.path("students"));
		List<ObjectNode> found = new ArrayList<>();
		for (ObjectNode p : d().all("deliveries")) {
			long s = p.path("studentId").asLong();
			if ((studentId == null ? students.contains(s) : s == studentId) && (query == null || query.isEmpty()
					|| (p.path("description").asText() + "\n" + p.path("context").asText() + "\n" + p.path("schoolClassName").asText())
							.toLowerCase(Locale.ROOT).contains(query))) {
				found.add(p);
			}
		}
		found.sort(Comparator.comparingLong((ObjectNode p) -> p.path("dateInMillis").asLong()).reversed());
		List<Object> out = new ArrayList<>();
		for (ObjectNode p : page(found, r.qLong("offset").intValue(), r.qLong("limit").intValue())) {
			ObjectNode o = p.deepCopy();
			o.remove("studentId");
			o.remove("creatorId");
			JsonNode creator = d().person(p.path("creatorId").asLong());
			if (creator != null) {
				o.putObject("creator").put("imageURL", "/images/users/" + creator.path("id").asLong() + ".png")
						.put("fullName", creator.path("fullName").asText());
			}
			if (!o.has("videoUrl")) {
				o.put("videoUrl", "");
			}
			if (!o.has("attachments")) {
				o.putArray("attachments");
			}
			out.add(o);
		}
		return out;
	}

	private static <T> List<T> page(List<T> all, int offset, int count) {
		int from = Math.max(0, Math.min(offset, all.size()));
		return all.subList(from, Math.max(from, Math.min(all.size(), from + Math.max(0, count))));
	}

	// ---- images

	/** A small PNG whose colour is derived from the path, so each image differs. */
	private static Reply image(String path) throws Exception {
		int size = 96;
		Color color = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int dx = x - size / 2, dy = y - size / 2;
				img.setRGB(x, y, dx * dx + dy * dy < size * size / 9 ? color.darker().getRGB() : color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Reply(200, "image/png", out.toByteArray());
	}
}
