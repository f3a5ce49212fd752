/*
 * Checks how SessionStore and ItemGroup keep sessions and their ClientSettings services. A session
 * saved to a file and read back keeps its name, code, services and section entries. Replacing a
 * session by name keeps its services, and a fresh SessionStore reads the saved state back from the
 * temporary home. The last test checks the table rows an ItemGroup builds and how it counts its
 * services set to auto-connect.
 */
package com.vellanix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** Sessions and their services as the login dialog keeps, exports and imports them. */
public class SessionStoreTest {
	static {
		// session.xml goes to a fresh home, not the user's.
		try {
			// Runs before any test, so every SessionStore in this class reads and writes under the
			// new folder.
			System.setProperty("user.home", Files.createTempDirectory("sessions").toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only the name and autoConnect vary between services; autoConnect is what countActive counts.
	 */
	private static ClientSettings service(String name, boolean autoConnect) {
		ClientSettings cs = new ClientSettings();
		cs.setUserName(name);
		cs.setServerHost("127.0.0.1");
		cs.setServerPort(4000);
		cs.setThreadName("admin");
		cs.setAlgorithm("SHA");
		cs.setRetryCount(2);
		cs.setAutoConnect(autoConnect);
		return cs;
	}

	/**
	 * Selecting index 0 makes this session the target of the store's selectSession and save.
	 */
	private static SessionStore storeOf(ItemGroup session) {
		SessionStore store = new SessionStore();
		store.setItems(new ArrayList(Arrays.asList(session)));
		store.selectAt(0);
		return store;
	}

	@Test
	public void exportedSessionImportsWithItsServicesAndItsNameIsTaken() throws Exception {
		// The code is the SHA hash of "pw"; the read-back session must carry the same code.
		ItemGroup alpha = new ItemGroup("alpha", StringUtil.hash("pw", "SHA"));
		ClientSettings svc = service("svc1", true);
		svc.setSectionValues("T1", 2, Arrays.asList(new ConfigEntry(3, 0, "ERR", "/x", "disk full")));
		alpha.addItem(svc);
		SessionStore store = storeOf(alpha);
		File file = File.createTempFile("alpha", ".session");
		store.saveAll(file.getPath());

		ItemGroup read = store.readFirstSession(file.getPath());
		assertEquals("alpha", read.getName());
		assertEquals(alpha.getCode(), read.getCode());
		ClientSettings back = (ClientSettings) read.getItems().get(0);
		assertEquals(svc.toVector(), back.toVector());
		// service() never sets a client name, so null survives the save and read.
		assertNull(back.getClientName());
		assertEquals(2, back.getSectionLevel("T1"));
		ConfigEntry rule = (ConfigEntry) back.getSectionItems("T1").get(0);
		assertEquals(Arrays.asList(3, "ERR", "/x", "disk full"),
				Arrays.asList(rule.getLevel(), rule.getLabel(), rule.getPath(), rule.getDescription()));
		// The import refuses a session whose name the store already holds.
		assertTrue(store.hasSession(read.getName()));
		assertFalse(store.hasSession("beta"));
	}

	@Test
	public void editingASessionKeepsItsServicesAcrossARestart() throws Exception {
		ItemGroup alpha = new ItemGroup("alpha", "old");
		alpha.addItem(service("svc1", true));
		SessionStore store = storeOf(alpha);
		// What the edit dialog hands over: the name and the new code, no services.
		store.selectSession(new ItemGroup("alpha", "new"));
		store.save();

		// A new store has nothing in memory, so this session comes from the file that save wrote.
		ItemGroup again = (ItemGroup) new SessionStore().getItems().get(0);
		assertEquals("new", again.getCode());
		assertEquals("svc1", ((ClientSettings) again.getItems().get(0)).getUserName());
	}

	@Test
	public void serviceRowsAndTheActiveCount() {
		ClientSettings a = service("a", true), b = service("b", false), c = service("c", false);
		ItemGroup group = new ItemGroup("g", "x");
		group.addItem(a);
		group.addItem(b);
		// Only a has autoConnect true, so the count is 1.
		assertEquals(1, group.countActive());
		Vector row = (Vector) group.getRows().get(1);
		// b's row holds its retry count 2, its autoConnect as the text "false", and its host and
		// port; its last element is b itself.
		assertEquals(Arrays.asList(2, "b", 2, "false", "127.0.0.1", 4000), row.subList(0, 6));
		assertSame(b, row.lastElement());
		group.replaceItem(a, c);
		// The lookup matches "c", which here is c's user name, so after replaceItem c sits where a
		// was and a is gone.
		assertTrue(group.hasItemWithCode("c"));
		assertFalse(group.hasItemWithCode("a"));
	}
}
