/*
 * Checks that a helper given to DBManager.setDBHelper is the one used for writes and reads, by
 * storing a note and reading the same text back.
 */
package org.norveria.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norveria.example.PluginExample;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	@Test
	public void globalHelperWritesAndReadsARow() {
		DBManager.setDBHelper(new PluginExample.NotesHelper(RuntimeEnvironment.getApplication()));
		assertEquals("buy milk", PluginExample.writeAndReadNote("buy milk"));
	}
}
