/*
 * Starts the application under Robolectric and checks its launcher and about screens. App startup
 * must leave no stored accounts, an idle worker, a working author setting and an enabled Guide
 * entry. Guide's message and link depend on whether the main package is installed, and Info must
 * show the version and the raw info text.
 */
package com.evdario.soline.feedly;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;


import com.evdario.soline.common.view.TextHtml;
import com.evdario.soline.feedly.data.resolver.DataResolverMainAuth;
import com.evdario.soline.feedly.scheme.Info;
import com.evdario.soline.feedly.setting.SettingAuthor;
import com.evdario.soline.feedly.work.WorkClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** [APP], [GUIDE] and [INFO]: the application and its launcher and about dialogs start. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void appStartsEveryPart() {
		App app = (App) RuntimeEnvironment.getApplication();
		// Each test gets a fresh Robolectric application, so no account rows exist yet.
		assertTrue(DataResolverMainAuth.get().isEmpty());
		assertFalse(WorkClient.isBusy());
		// The author setting must read back the value just stored.
		SettingAuthor.setValue("user-1");
		assertEquals("user-1", SettingAuthor.getValue());
		// Guide.init: the launcher entry is on while the main app is missing.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, Guide.class)));
	}

	@Test
	public void guideLinksToTheMissingMainApp() {
		// The main package is not installed here, so msg_2 and a visible, non-empty link are
		// expected.
		Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
		assertEquals(guide.getString(R.string.guide_msg_2), ((TextView) guide.findViewById(R.id.msg)).getText().toString());
		TextHtml link = (TextHtml) guide.findViewById(R.id.link);
		assertEquals(View.VISIBLE, link.getVisibility());
		assertTrue(link.getText().length() > 0);
	}

	@Test
	public void guideWithTheMainAppHidesTheLink() {
		PackageInfo main = new PackageInfo();
		main.packageName = "com.evdario.soline";
		// The package must be installed before Guide is built, because the expected message and
		// hidden link depend on the main package being present.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(main);
		Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
		assertEquals(guide.getString(R.string.guide_msg_1), ((TextView) guide.findViewById(R.id.msg)).getText().toString());
		assertEquals(View.GONE, guide.findViewById(R.id.link).getVisibility());
	}

	@Test
	public void infoShowsVersionAndText() throws Exception {
		Info info = Robolectric.buildActivity(Info.class).setup().get();
		assertEquals("1.0", ((TextView) info.findViewById(R.id.version)).getText().toString());
		// The raw resource is read whole as UTF-8, and some TextView in the panel must hold
		// exactly that text, so any change to it on the way would fail the test.
		String raw = new String(info.getResources().openRawResource(R.raw.info).readAllBytes(), "UTF-8");
		View panel = info.findViewById(R.id.panel);
		assertTrue(raw.length() > 0);
		assertNotNull(findText((android.view.ViewGroup) panel, raw));
	}

	/**
	 * Searches depth-first and returns the first TextView whose text equals the given string
	 * exactly, or null if none matches.
	 */
	static TextView findText(android.view.ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) return (TextView) child;
			if (child instanceof android.view.ViewGroup) {
				TextView found = findText((android.view.ViewGroup) child, text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
