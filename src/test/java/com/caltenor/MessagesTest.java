/*
 * Robolectric tests for the messages feature: the inbox list inside MainActivity, the detail
 * activity with its attachment download and reply, and the compose activity with contact
 * suggestions. Each test reaches the inbox through messages(), which signs in and selects the
 * drawer item. From there, each next activity is built from the intent the previous one started,
 * so the chain is driven step by step. Data is added through a data callback before sign-in, and
 * results are checked both on screen and in the JSON from state(), through message(id).
 * Asynchronous loads and saves are awaited before anything about them is asserted.
 */
package com.caltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltenor.activities.MainActivity;
import com.caltenor.activities.messages.ContactMultiAutocompleteTextView;
import com.caltenor.activities.messages.CreateMessageActivity;
import com.caltenor.activities.messages.MessageDetailActivity;
import com.caltenor.business.facade.AppFacade;
import com.caltenor.business.model.Message;
import com.caltenor.stubs.StandIns;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.navigation.NavigationView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Extends AppTest for its sign-in, data seeding, settling, waiting and view-reading helpers.
 */
public class MessagesTest extends AppTest {

	/**
	 * Seventeen messages are added on top of the existing ones, so the inbox needs more than one
	 * page: the first page shows 15, and the next page brings the count to 20.
	 */
	@Test
	public void inboxPagesNewestFirstInBoldWhileUnreadAndOpensAMessageMarkedRead() throws Exception {
		data(root -> {
			ArrayNode messages = (ArrayNode) root.get("messages");
			// Message i is dated i hours ago, so Aviso 1 is newest and comes first. Even i are
			// already read by the signed-in user, so odd subjects stay bold.
			for (int i = 1; i <= 17; i++) {
				ObjectNode m = messages.addObject().put("id", 4100 + i).put("from", "m.lopez").put("date", "now-" + i + "h")
						.put("subject", "Aviso " + i).put("text", "<p>Aviso</p>");
				m.putArray("to").add("ana.perez");
				ArrayNode readBy = m.putArray("readBy");
				if (i % 2 == 0) {
					readBy.add("ana.perez");
				}
			}
		});
		MainActivity main = messages();
		RecyclerView list = main.findViewById(R.id.message_list);
		assertEquals(15, list.getAdapter().getItemCount());
		assertEquals("Aviso 1", title(list, 0).getText().toString());
		assertTrue(bold(title(list, 0)));
		assertFalse(bold(title(list, 1)));

		// Scrolling to the last loaded row triggers the next page, and a count of 20 shows it
		// arrived.
		list.scrollToPosition(14);
		await(() -> list.getAdapter().getItemCount() == 20);
		list.scrollToPosition(19);
		settle();
		// Position 19 holds an existing message that is older than all seventeen added ones.
		assertEquals("Circular", title(list, 19).getText().toString());
		// every row on screen, recycled ones too, in the style of its message's state
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.message_title);
			String subject = title.getText().toString();
			// Read state is recomputed from the subject: even-numbered Aviso rows and Excursión
			// are read, and every other row is unread. Recycled rows must be restyled on rebind,
			// or a stale bold would remain.
			boolean read = subject.equals("Excursión") || subject.matches("Aviso \\d*[02468]");
			assertEquals(subject, !read, bold(title));
			assertEquals(subject, !read, bold(list.getChildAt(i).findViewById(R.id.message_date)));
		}

		// Position 17 holds message 4001, the one opened below.
		assertEquals("Tarea de matemáticas", title(list, 17).getText().toString());
		list.findViewHolderForAdapterPosition(17).itemView.performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail receives the message id as the long extra item_id, and 0 is returned only
		// when it is missing.
		assertEquals(4001L, detail.getLongExtra("item_id", 0));
		// Opening marks the message read asynchronously, so the test waits for the user to appear
		// in readBy before checking the cached model and the row's style.
		await(() -> message(4001).path("readBy").toString().contains("ana.perez"));
		assertTrue(message(4001).path("readBy").toString().contains("ana.perez"));
		// AppFacade's cached message must change state as well, not only the stored JSON.
		assertEquals(Message.State.READ, AppFacade.getInstance().getMessage(4001L).getState());
		assertFalse(bold(title(list, 17)));

		// A refresh reloads only the first page, so the count falls from 20 back to 15.
		refresh(main.findViewById(R.id.swipeRefreshLayout));
		await(() -> list.getAdapter().getItemCount() == 15);
		assertEquals(15, list.getAdapter().getItemCount());
	}

	/**
	 * Opens the newest message, 4001, and checks its fields. For its attachment, the first click
	 * only asks for storage permission and queues nothing; once the permission is granted, a
	 * second click queues exactly one download.
	 */
	@Test
	public void detailShowsTheMessageDownloadsItsAttachmentOncePermittedAndReplies() throws Exception {
		MainActivity main = messages();
		RecyclerView list = main.findViewById(R.id.message_list);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		settle();
		assertEquals("Prof. Pablo Ruiz", text(detail, R.id.message_sender_name));
		assertEquals("Tarea de matemáticas", text(detail, R.id.message_title));
		// The expected date is formatted by the app's own Util from the stored millis, so the
		// check follows whatever format the app uses.
		assertEquals(com.caltenor.app.Util.formatDateLong(message(4001).get("date").asLong()), text(detail, R.id.message_date));
		WebView body = detail.findViewById(R.id.message_content);
		// The body is loaded as HTML with a base URL, and the tags must still be in the loaded
		// data, so the markup is rendered rather than escaped.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("adjunto la <b>tarea</b>"));

		RecyclerView attachments = detail.findViewById(R.id.message_attachments);
		TextView attachment = attachments.getChildAt(0).findViewById(R.id.attachment_name);
		assertEquals("tarea.txt", attachment.getText().toString());
		// The shadow DownloadManager records queued requests, so they can be counted without any
		// real transfer.
		ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		attachment.performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
		assertEquals(0, downloads.getRequestCount());
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		attachment.performClick();
		assertEquals(1, downloads.getRequestCount());
		DownloadManager.Request request = downloads.getRequest(0);
		String url = shadowOf(request).getUri().toString();
		// The URL nests attachment 5001 under message 4001 in the relatives/1001 path on LS_BASE.
		assertEquals(StandIns.LS_BASE + "relatives/1001/messages/4001/attachments/5001", url);
		// The request is replayed over HTTP with the same headers the download carries, to show
		// the server accepts them and returns the file's text.
		HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
		for (Pair<String, String> header : shadowOf(request).getRequestHeaders()) {
			get.setRequestProperty(header.first, header.second);
		}
		try (InputStream in = get.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("Ejercicios 1 a 10"));
		}

		View reply = detail.findViewById(R.id.message_reply);
		assertTrue(reply.isEnabled());
		reply.performClick();
		Intent compose = shadowOf(detail).getNextStartedActivity();
		assertEquals(CreateMessageActivity.class.getName(), compose.getComponent().getClassName());
		CreateMessageActivity create = Robolectric.buildActivity(CreateMessageActivity.class, compose).setup().get();
		// The compose screen is prefilled with the sender's login plus the recipient field's
		// separator, and with RE: before the subject.
		assertEquals("p.ruiz, ", text(create, R.id.create_message_recipients));
		assertEquals("RE: Tarea de matemáticas", text(create, R.id.create_message_subject));
		// The parent intent must target the detail with FLAG_ACTIVITY_CLEAR_TOP, so going up
		// returns to the existing detail instead of stacking a new one.
		Intent up = up(create);
		assertEquals(MessageDetailActivity.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// Started directly with item_id 4003, the detail must disable reply for this message.
		MessageDetailActivity circular = Robolectric.buildActivity(MessageDetailActivity.class,
				new Intent(app, MessageDetailActivity.class).putExtra("item_id", 4003L)).setup().get();
		assertFalse(circular.findViewById(R.id.message_reply).isEnabled());
	}

	@Test
	public void writeSuggestsTheStudentsContactsAndSendsToEveryChosenRecipient() throws Exception {
		MainActivity main = messages();
		main.findViewById(R.id.fab_create_message).performClick();
		CreateMessageActivity create = Robolectric.buildActivity(CreateMessageActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ContactMultiAutocompleteTextView recipients = create.findViewById(R.id.create_message_recipients);
		// Waiting for all three contacts ensures the suggestion list has loaded before typing
		// starts filtering it.
		await(() -> recipients.getAdapter().getCount() == 3);
		recipients.requestFocus();

		recipients.append("ruiz");
		await(() -> recipients.getAdapter().getCount() == 1);
		recipients.showDropDown(); // shown by the filter on a focused window, which Robolectric's never is
		View suggestion = recipients.getAdapter().getView(0, null, (android.view.ViewGroup) recipients.getParent());
		assertEquals("Prof. Pablo Ruiz", text(suggestion, R.id.contact_name));
		assertEquals("Docente", text(suggestion, R.id.contact_roles));
		assertEquals("Alumnos: Luis", text(suggestion, R.id.contact_students));
		// The drop-down is showing, so committing position 0 replaces the typed filter with that
		// contact's login and a separator.
		recipients.onCommitCompletion(new CompletionInfo(0, 0, null));
		recipients.append("colegio");
		await(() -> recipients.getAdapter().getCount() == 1);
		recipients.showDropDown(); // shown by the filter on a focused window, which Robolectric's never is
		recipients.onCommitCompletion(new CompletionInfo(0, 0, null));
		// Both chosen logins appear in the order picked, each followed by the separator.
		assertEquals("p.ruiz, direccion.sur, ", recipients.getText().toString());

		((EditText) create.findViewById(R.id.create_message_subject)).setText("Reunión");
		((EditText) create.findViewById(R.id.create_message_content)).setText("¿Podemos vernos el lunes?");
		// The sent message is expected under id 4005, so the test waits until that entry has
		// recipients.
		shadowOf(create).clickMenuItem(R.id.send);
		// then NavUtils navigates up to MainActivity, which Robolectric's ActivityClient does not carry out
		await(() -> message(4005).has("to"));
		JsonNode sent = message(4005);
		assertEquals("ana.perez", sent.get("from").asText());
		// Recipients are stored as an array in the order chosen.
		assertEquals("[\"p.ruiz\",\"direccion.sur\"]", sent.get("to").toString());
		assertEquals("Reunión", sent.get("subject").asText());
		assertEquals("¿Podemos vernos el lunes?", sent.get("text").asText());
	}

	/** Signs in as ana.perez and opens Messages from the drawer. */
	private MainActivity messages() throws Exception {
		MainActivity main = signInTo("ana.perez", "ana123");
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_messages, 0);
		// Lets the fragment transaction and the first inbox load finish before the activity is
		// handed back.
		settle();
		return main;
	}

	private static TextView title(RecyclerView list, int position) {
		// Works only for positions whose view holder is laid out; for any other position the
		// lookup returns null and the call throws.
		return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.message_title);
	}

	/** The message as LS now holds it. */
	private static JsonNode message(long id) {
		// A linear search over the messages array. A missing id yields an empty object, so
		// callers' path("readBy") and has("to") checks come out false instead of throwing.
		for (JsonNode m : state().get("messages")) {
			if (m.get("id").asLong() == id) {
				return m;
			}
		}
		return JSON.createObjectNode();
	}
}
