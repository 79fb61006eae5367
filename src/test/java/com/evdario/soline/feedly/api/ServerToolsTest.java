/*
 * Exercises the service's remaining calls through the IServerFeedly bound by Host: the name string
 * and icon packets; download from file, https and content uris into local paths; the
 * false-plus-error result of a failed download; and clear forcing a fresh fetch. Icon packets are
 * checked by package and resource id, and the drawable is resolved through the package manager.
 * The nested FileProvider, registered under the authority test.files, serves files for the
 * content-uri case. A TemporaryFolder holds sources and destinations, so each test starts from
 * empty paths.
 */
package com.evdario.soline.feedly.api;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.evdario.feedly.Stub;
import com.evdario.feedly.data.Feed;
import com.evdario.feedly.method.MethodSubscription;
import com.evdario.soline.common.aidl.IServerFeedly;
import com.evdario.soline.common.packet.PacketDrawable;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.feedly.Host;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.line.LineCategories;
import com.evdario.soline.feedly.api.line.LineEntriesAll;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** [ICONS], [DOWNLOAD] and [CLEAR]: the service's other calls, as the main app makes them. */
@RunWith(RobolectricTestRunner.class)
public class ServerToolsTest {
	/**
	 * The package every PacketDrawable must name; assertDrawable also resolves its resources
	 * through the package manager.
	 */
	private static final String PKG = "com.evdario.soline.feedly";

	@Rule
	public final Stub stub = new Stub();
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void nameAndIcons() throws Exception {
		IServerFeedly server = Host.bind();
		Context app = RuntimeEnvironment.getApplication();

		// Index 0 of getString is the service's name, and getDrawable maps 0 to the launcher icon
		// and 1 to the server icon.
		assertEquals(app.getString(R.string.server_name), server.getString(0));
		assertDrawable(R.drawable.ic_launcher, server.getDrawable(0));
		assertDrawable(R.drawable.icon_server, server.getDrawable(1));
		// An entries line has an icon, the read-off drawable, while the categories line has none
		// and gives null without setting an error.
		assertDrawable(R.drawable.icon_read_off, server.getDrawableUri(LineEntriesAll.getUri(Stub.UID)));
		assertNull(server.getDrawableUri(LineCategories.getUri(Stub.UID)));
		assertNull(server.getError());
	}

	@Test
	public void downloadsFileContentAndHttps() throws Exception {
		IServerFeedly server = Host.bind();
		File source = folder.newFile("source.txt");
		Files.write(source.toPath(), "local bytes".getBytes("UTF-8"));
		File dest1 = new File(folder.getRoot(), "dest1");
		File dest2 = new File(folder.getRoot(), "dest2");
		File dest3 = new File(folder.getRoot(), "dest3");
		// With FileProvider registered under test.files, a content uri of that authority followed
		// by the file's absolute path opens the source file.
		Robolectric.setupContentProvider(FileProvider.class, "test.files");

		// Each scheme writes to its own destination; for https and content the error text is the
		// assertion message, so a failure shows why.
		assertTrue(server.download(source.toURI().toString(), dest1.getPath()));
		assertTrue(server.getError(), server.download("https://" + stub.server.getDomain() + "/seed.json", dest2.getPath()));
		assertTrue(server.getError(), server.download("content://test.files" + source.getPath(), dest3.getPath()));

		assertEquals("local bytes", new String(Files.readAllBytes(dest1.toPath()), "UTF-8"));
		assertEquals("local bytes", new String(Files.readAllBytes(dest3.toPath()), "UTF-8"));
		// The https copy must match seed.json byte for byte, read from the stubs folder relative
		// to the working directory.
		assertArrayEquals(Files.readAllBytes(new File("stubs/seed.json").toPath()), Files.readAllBytes(dest2.toPath()));
	}

	@Test
	public void missingSourceGivesFalseAndError() throws Exception {
		IServerFeedly server = Host.bind();
		String dest = new File(folder.getRoot(), "dest").getPath();

		// A file uri to a path never created gives false with some error, while a missing https
		// resource gives false with exactly the status code text.
		assertFalse(server.download(new File(folder.getRoot(), "missing").toURI().toString(), dest));
		assertNotNull(server.getError());
		assertFalse(server.download("https://" + stub.server.getDomain() + "/missing.png", dest));
		assertEquals("status code 404", server.getError());
	}

	@Test
	public void clearFetchesAgainAtOnce() throws Exception {
		IServerFeedly server = Host.bind();
		// Clearing first makes the 16-entry first page come from a fresh fetch rather than from
		// data left earlier.
		assertTrue(server.clear());
		Host.signIn();
		String entries = LineEntriesAll.getUri(Stub.UID);
		assertEquals(16, new PacketEntry(server.getEntry(entries)).getList().length());
		// After a second feed is subscribed on the server, clear makes the next getEntry fetch
		// again, so the count rises from 16 to 19.
		Feed tech = new Feed();
		tech.setId("feed/http://tech.example.net/atom.xml");
		MethodSubscription.set(Stub.feedly(), tech);

		assertTrue(server.clear());

		assertEquals(19, new PacketEntry(server.getEntry(entries)).getList().length());
	}

	/** Another app's provider, which gives the file at its uri's path. */
	public static class FileProvider extends ContentProvider {
		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		/**
		 * Only openFile is used by the download; the other overrides return empty values.
		 */
		@Override
		public boolean onCreate() { return true; }
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Parses the packet, checks that it names this package and the given id, and checks that the
	 * id resolves to a drawable in that package's resources.
	 */
	private static void assertDrawable(int id, String packet) throws Exception {
		PacketDrawable drawable = new PacketDrawable(packet);
		assertEquals(PKG, drawable.getPackage());
		assertEquals(id, drawable.getId());
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().getResourcesForApplication(PKG).getDrawable(id, null));
	}
}
