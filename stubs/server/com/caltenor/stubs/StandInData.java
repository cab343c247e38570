/*
 * Stand-in for the servers' databases: the data of the LS, BS and sign-in stand-ins, read from one
 * JSON file and kept in memory as a Jackson tree that the servers read and change.
 *
 * Schema (top-level arrays; ids are numbers, tenants are strings):
 *   users:    {id, username, password, roles:[17|23|26], tenants:[tenantId], firstName, lastName, fullName,
 *              gender, theme, countryCode, locale:{languageCode,countryCode}, imageTenantId,
 *              students:[studentId] (relatives), tenantStatus:{tenantId:status} (optional override),
 *              notificationSettings:{type:bool} (optional)}
 *   students: {id, username, firstName, lastName, fullName, gender, imageTenantId, gradeId (a grades externalId),
 *              schoolStageSeasons:[{tenantId, schoolId, stageId, seasonId, configurations:[{type,enabled}]}]}
 *   contacts: {id, username, firstName, lastName, fullName, gender, role, imageTenantId, students:[{studentId, role}]}
 *   tenants:  {tenantId, status, configurations, bsEnabled, latitude, longitude}
 *   schools {id,name,companyId}, stages {id,name,externalId,tenantId}, seasons {id,name,startDate,endDate,state},
 *   grades {externalId,name,tenantId}
 *   messages: {id, from:username, to:[username], date, subject, text, replyEnabled, readBy:[username],
 *              attachments:[{attachmentId, name, fileType, text}]}
 *   notifications: {id, userId, studentId, title, date, text, url, notificationType}
 *   notificationTypes: {type, enabled, configurable} (defaults; users' notificationSettings override)
 *   calendars {id,name,hexColor}; events: {eventId, calendarId, studentIds:[id], name, allDay, description,
 *              meetUrl, meetType, meet, startDate, endDate, location}
 *   evaluationPeriods: {id, name, schoolId, startDate, endDate, subEvaluationPeriods:[same, without schoolId]}
 *   progress: {studentId, evaluationPeriodId, nodes:[{nodeId, name, color, score, classScore, children:[...]}]};
 *             scoreLimit (top level number): a score below it counts in scoresBelowLimit
 *   deliveries: {id, studentId, creatorId (a contact), description, context, schoolClassName, dateInMillis,
 *              website, videoUrl, attachments, evaluations, likesCount}
 *   banners {id, tenantId, imageUrl, url}
 *   arrivals: {id, tenantId, studentId, relativeId, eta, confirmationDate, state, model, color, plate, latitude, longitude}
 *   idp (optional): {clientId, accessTokenSeconds}
 * The servers add to users: sessions (count), lsDevices [{application, notificationServiceId, platform,
 * platformVersion}], bsDevices [token], notificationSettings; to messages: new ones and readBy entries.
 * Any string value "now", "now+2d", "now-3h30m" (units d, h, m) is turned into epoch ms at load time.
 */
package com.caltenor.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StandInData {

	static final ObjectMapper JSON = new ObjectMapper();
	private static final Pattern RELATIVE_TIME = Pattern.compile("now((?:[+-]\\d+[dhm](?:\\d+[dhm])*)*)");
	private static final Pattern TIME_PART = Pattern.compile("([+-]?)(\\d+)([dhm])");

	final ObjectNode root;

	private StandInData(ObjectNode root) {
		this.root = root;
	}

	static StandInData load(Path file, long now) throws IOException {
		JsonNode root = JSON.readTree(file.toFile());
		resolveTimes(root, now);
		return new StandInData((ObjectNode) root);
	}

	private static void resolveTimes(JsonNode node, long now) {
		if (node.isObject()) {
			Iterator<Map.Entry<String, JsonNode>> it = node.fields();
			while (it.hasNext()) {
				Map.Entry<String, JsonNode> e = it.next();
				if (e.getValue().isTextual()) {
					Long t = time(e.getValue().asText(), now);
					if (t != null) {
						e.setValue(JSON.getNodeFactory().numberNode(t));
					}
				} else {
					resolveTimes(e.getValue(), now);
				}
			}
		} else if (node.isArray()) {
			ArrayNode a = (ArrayNode) node;
			for (int i = 0; i < a.size(); i++) {
				Long t = a.get(i).isTextual() ? time(a.get(i).asText(), now) : null;
				if (t != null) {
					a.set(i, JSON.getNodeFactory().numberNode(t));
				} else {
					resolveTimes(a.get(i), now);
				}
			}
		}
	}

	private static Long time(String s, long now) {
		Matcher m = RELATIVE_TIME.matcher(s);
		if (!m.matches()) {
			return null;
		}
		long t = now;
		Matcher p = TIME_PART.matcher(m.group(1));
		// A part without a sign ("30m" in "now-3h30m") takes the sign before it.
		String sign = "+";
		while (p.find()) {
			sign = p.group(1).isEmpty() ? sign : p.group(1);
			long unit = p.group(3).equals("d") ? 86_400_000L : p.group(3).equals("h") ? 3_600_000L : 60_000L;
			t += (sign.equals("-") ? -1 : 1) * Long.parseLong(p.group(2)) * unit;
		}
		return t;
	}

	ArrayNode list(String name) {
		JsonNode n = root.get(name);
		if (n == null || !n.isArray()) {
			n = root.putArray(name);
		}
		return (ArrayNode) n;
	}

	List<ObjectNode> all(String name) {
		List<ObjectNode> out = new ArrayList<>();
		for (JsonNode n : list(name)) {
			out.add((ObjectNode) n);
		}
		return out;
	}

	ObjectNode find(String list, String key, long id) {
		for (JsonNode n : list(list)) {
			if (n.path(key).asLong(Long.MIN_VALUE) == id) {
				return (ObjectNode) n;
			}
		}
		return null;
	}

	ObjectNode find(String list, String key, String value) {
		for (JsonNode n : list(list)) {
			if (value != null && value.equals(n.path(key).asText(null))) {
				return (ObjectNode) n;
			}
		}
		return null;
	}

	ObjectNode user(long id) {
		return find("users", "id", id);
	}

	ObjectNode userByName(String username) {
		return find("users", "username", username);
	}

	ObjectNode student(long id) {
		return find("students", "id", id);
	}

	ObjectNode tenant(String tenantId) {
		return find("tenants", "tenantId", tenantId);
	}

	/** A user, student or contact by id. */
	ObjectNode person(long id) {
		ObjectNode p = user(id);
		if (p == null) {
			p = student(id);
		}
		return p != null ? p : find("contacts", "id", id);
	}

	/** A user, student or contact by username. */
	ObjectNode person(String username) {
		ObjectNode p = userByName(username);
		if (p == null) {
			p = find("students", "username", username);
		}
		return p != null ? p : find("contacts", "username", username);
	}

	boolean hasRole(JsonNode user, long role) {
		for (JsonNode r : user.path("roles")) {
			if (r.asLong() == role) {
				return true;
			}
		}
		return false;
	}

	/** A user's role name as UserDTO.role spells it. */
	String roleName(JsonNode person) {
		if (person.has("role")) {
			return person.get("role").asText();
		}
		if (person.has("roles")) {
			return hasRole(person, 17) ? "relative" : hasRole(person, 26) ? "administrator" : "assistant";
		}
		return "student";
	}

	static List<String> texts(JsonNode array) {
		List<String> out = new ArrayList<>();
		for (JsonNode n : array) {
			out.add(n.asText());
		}
		return out;
	}

	static List<Long> longs(JsonNode array) {
		List<Long> out = new ArrayList<>();
		for (JsonNode n : array) {
			out.add(n.asLong());
		}
		return out;
	}

	long nextId(String list, String key) {
		long max = 0;
		for (JsonNode n : list(list)) {
			max = Math.max(max, n.path(key).asLong());
		}
		return max + 1;
	}
}
