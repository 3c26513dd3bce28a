/*
 * Shows the application preferences from R.xml.preferences, with the installed version name as the
 * summary of the version entry. Six stop display options and the showPreferences category stay on
 * the screen only when the stored username and password both equal the master constants; otherwise
 * they are removed.
 */
package de.alrevio.peppergis.android.mobileclient.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import de.alrevio.peppergis.android.mobileclient.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * Screen for the application preferences.
 *
 */
public class Preferences extends PreferenceActivity
{
	/**
	 * Key under which the chosen layout schema id is stored; LayoutListActivity reads it to mark
	 * the current schema.
	 */
	public static final String LAYOUT_PREFERENCE = "layout_scheme";
	public static final String VERSION_PREFERENCE = "version";
	public static final String APPLICATION_VERSION = "2.43.6";
	private static final String ADDRESS_VIEW_MASTER_USERNAME = "master";
	private static final String ADDRESS_VIEW_MASTER_PASSWORD = "MASTER_PASSWORD_PLACEHOLDER";

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);
    Preference versionPref = findPreference(VERSION_PREFERENCE);
    try {
      PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      // The summary is the installed package's versionName; if the lookup fails the stack trace is
      // printed and the summary stays unchanged.
      versionPref.setSummary(packageInfo.versionName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	  // Unset credentials default to empty strings, which do not match the master values.
	  String username = sharedPreferences.getString("username", "");
	  String password = sharedPreferences.getString("password", "");
	  // EqualsBuilder compares both pairs with equals, and both must match for the display options
	  // to stay.
	  boolean masterPasswordSet = (new EqualsBuilder()).append(username, ADDRESS_VIEW_MASTER_USERNAME).append(password, ADDRESS_VIEW_MASTER_PASSWORD).isEquals();

	  Collection<Preference> preferences = getPreferences("stopShowName", "stopShowCountry", "stopShowPostcodeCity", "stopShowDistrict", "stopShowStreet", "stopShowTimewindow");
	  for (Preference preference : preferences) {
		  // When the credentials match, the options stay and are enabled; otherwise each one is
		  // removed from the screen.
		  preference.setEnabled(masterPasswordSet);
		  if (! masterPasswordSet) {
			  getPreferenceScreen().removePreference(preference);
		  }
	  }
	  if (! masterPasswordSet) {
		  // The category holding these options is removed as well when the credentials do not
		  // match.
		  PreferenceCategory pc = (PreferenceCategory) findPreference("showPreferences");
		  getPreferenceScreen().removePreference(pc);
	  }
	}

	/** Returns all preference objects using the ids specified as parameters. */
	private Collection<Preference> getPreferences(String... preferenceIds) {
		// The result keeps the order of the given ids, one entry per id.
		List<Preference> result = new ArrayList<Preference>(preferenceIds.length);
	  for (String id : preferenceIds) {
		  result.add(findPreference(id));
	  }
	  return result;
	}
}
