/*
 * Shows the settings screen built from the pref XML. Static accessors read the fullscreen flag and
 * background choice from the default shared preferences, falling back to string-resource defaults.
 * While the screen is in the foreground, a listener refreshes the summaries of both entries after
 * any change.
 */
package com.midevan.mifirework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Pref extends PreferenceActivity {
	private static final String KEY_FULLSCREEN = "fullscreen";
	private static final String KEY_BACKGROUND = "background";

	private SharedPreferences mSharedPreferences = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.pref);

		mSharedPreferences = getPreferenceScreen().getSharedPreferences();

		//Title名を変更
		setTitle(getString(R.string.pref_title));

		//結果の設定
		setResult(RESULT_OK, null);
	}

	public static boolean getFullscreen(Context con){
		// Boolean.valueOf is true only for the text "true", in any case, so any other default text
		// means false.
		boolean def_value = Boolean.valueOf(con.getString(R.string.pref_fullscreen_default));
		return PreferenceManager.getDefaultSharedPreferences(con).getBoolean(KEY_FULLSCREEN, def_value);
	}

	public static String getBackground(Context con){
		String def_value = con.getString(R.string.pref_background_default);
		// HanabiView compares this value with "1" and "2" and treats anything else as the third
		// background.
		return PreferenceManager.getDefaultSharedPreferences(con).getString(KEY_BACKGROUND, def_value);
	}

	public static void setBackground(Context con, String value){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_BACKGROUND, value);
		// commit writes synchronously, so a read right after this sees the new value.
		editor.commit();
	}

	//Summary表示をするためのメソッド
	private void dispSummary(){
		if(getFullscreen(getBaseContext())){
			findPreference(KEY_FULLSCREEN).setSummary(R.string.pref_fullscreen_true);
		}else{
			findPreference(KEY_FULLSCREEN).setSummary(R.string.pref_fullscreen_false);
		}
		ListPreference listpref = (ListPreference)findPreference(KEY_BACKGROUND);
		// The summary shows the label of the currently selected list entry.
		listpref.setSummary(listpref.getEntry());
	}

	@Override
	protected  void onResume(){
		super.onResume();
		//Summary表示
 		mSharedPreferences = getPreferenceScreen().getSharedPreferences();
		// Registered here and removed in onPause, so summaries only refresh while the screen is
		// visible.
		mSharedPreferences.registerOnSharedPreferenceChangeListener(listener);
		dispSummary();
	}


	@Override
	protected void onPause() {
		super.onPause();
		mSharedPreferences = getPreferenceScreen().getSharedPreferences();
		mSharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
	}

 	/**
 	 * Kept in a field because SharedPreferences holds its listeners only weakly, and a listener
 	 * with no other reference could be collected and stop firing.
 	 */
 	private SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
			dispSummary();
		}
	};


}
