package com.midevan.mifirework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 7 and 8: the settings screen and the settings read and written by code.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefTest {

	@Test
	public void screenShowsTitleAndSummariesThatFollowChanges() {
		Pref pref = Robolectric.buildActivity(Pref.class).setup().get();
		CheckBoxPreference fullscreen = (CheckBoxPreference)pref.findPreference("fullscreen");
		ListPreference background = (ListPreference)pref.findPreference("background");

		assertEquals(pref.getString(R.string.pref_title), pref.getTitle().toString());
		assertEquals(pref.getString(R.string.pref_fullscreen_false), fullscreen.getSummary().toString());
		assertEquals(pref.getString(R.string.bg_name3), background.getSummary().toString());

		fullscreen.setChecked(true);
		background.setValue("2");
		assertEquals(pref.getString(R.string.pref_fullscreen_true), fullscreen.getSummary().toString());
		assertEquals(pref.getString(R.string.bg_name2), background.getSummary().toString());
	}

	@Test
	public void staticSettingsStartFromTheDefaultsAndKeepWhatIsSet() {
		Application app = RuntimeEnvironment.getApplication();
		assertFalse(Pref.getFullscreen(app));
		assertEquals(app.getString(R.string.pref_background_default), Pref.getBackground(app));

		Pref.setBackground(app, "1");
		assertEquals("1", Pref.getBackground(app));
	}
}
