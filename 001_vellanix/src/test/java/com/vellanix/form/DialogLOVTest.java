/*
 * Opens a DialogLOV on a worker thread, because showLOV must not return until a row is picked,
 * then picks the second row on the event thread and checks that this row is returned.
 */
package com.vellanix.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The list of values opened where it stands, as LookupField.showLOV opens it. */
public class DialogLOVTest {
	@Test(timeout = 30000)
	public void openedUncenteredItWaitsForThePick() throws Exception {
		Vector rows = new Vector(Arrays.asList(new Vector(Arrays.asList("CDR", "CDR files")),
				new Vector(Arrays.asList("SMS", "SMS files"))));
		final DialogLOV lov = new DialogLOV(null, new Vector(Arrays.asList("Code", "Name")), rows);
		final Vector[] picked = new Vector[1];
		Thread open = new Thread() {
			public void run() {
				picked[0] = lov.showLOV("", true, false);
			}
		};
		open.start();
		// While the dialog is not yet showing, the opening thread must still be alive; if it has
		// ended, showLOV returned without waiting.
		while (!lov.isShowing()) {
			assertTrue("returned " + picked[0] + " unshown", open.isAlive());
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Select row 1 and press the root pane's default button; this should end showLOV
				// with that row.
				lov.getVectorTable().changeSelection(1, 0, false, false);
				lov.getRootPane().getDefaultButton().doClick();
			}
		});
		open.join();
		assertEquals(rows.get(1), picked[0]);
	}
}
