/*
 * Checks the auth table through DataResolverMainAuth and DataResolver against DataProvider:
 * insert, lookup by uid and by row id, a partial update that keeps untouched columns, failure on
 * an unknown uid, delete by uid and of all rows, and getData's demand for exactly one matching
 * row.
 */
package com.evdario.soline.feedly.data;

import static org.junit.Assert.*;

import com.evdario.soline.feedly.data.resolver.DataResolver;
import com.evdario.soline.feedly.data.resolver.DataResolverMainAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data layer's own rules, through DataProvider as the manifest registers it. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

	@Test
	public void authRecordLifecycle() throws Exception {
		long id = DataResolverMainAuth.insert("u1", "r1", "a1", 10L, "Name");
		assertEquals(Long.valueOf(id), DataResolverMainAuth.getId("u1"));

		// The nulls leave refresh and name as stored, so only access and expiry change.
		DataResolverMainAuth.update("u1", null, "a2", 20L, null);
		DataMain.Auth.Record record = DataResolverMainAuth.get("u1");
		assertEquals("r1", record.refresh);
		assertEquals("a2", record.access);
		assertEquals(20L, record.expires);
		assertEquals("Name", record.name);
		assertEquals("u1", DataResolverMainAuth.getUserId(id));

		try {
			// Updating a uid that has no row throws rather than doing nothing.
			DataResolverMainAuth.update("nobody", "r", null, null, null);
			fail();
		} catch (RuntimeException expected) {
		}

		DataResolverMainAuth.delete("u1");
		assertNull(DataResolverMainAuth.get("u1"));
		assertNull(DataResolverMainAuth.getId("u1"));
	}

	@Test
	public void getDataWantsExactlyOneRow() throws Exception {
		DataResolverMainAuth.insert("u1", "r", "a", 1L, "One");
		DataResolverMainAuth.insert("u2", "r", "a", 1L, "Two");
		assertEquals("One", DataResolver.getData(String.class, DataMain.Auth.URI, "name", "uid='u1'", null));
		// No match ("uid='none'") and two matches (null selection over u1 and u2) must both throw.
		for (String where : new String[] { "uid='none'", null }) {
			try {
				DataResolver.getData(String.class, DataMain.Auth.URI, "name", where, null);
				fail(where);
			} catch (RuntimeException expected) {
			}
		}
		// Without arguments delete empties the table, so get returns an empty list.
		DataResolverMainAuth.delete();
		assertTrue(DataResolverMainAuth.get().isEmpty());
	}
}
