/*
 * Application subclass that, on creation, stores itself in a static field for the static helpers,
 * then sets flags from the package name suffix and the campaign ID. The campaign ID comes from
 * default shared preferences or, failing that, the first line of the "CID" asset, and is then
 * cached in preferences. The premium flag is kept per package name, so static calls need onCreate
 * to have run first.
 */
package com.torrofen.rcg;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torrofen.ErrorAgent;

import java.io.DataInputStream;
import java.io.FileNotFoundException;

public class Quatropus extends Application {

	private volatile static Quatropus self;

	public boolean is_dev = false;
	public boolean is_google = false;
	public boolean is_premium_package = false;
	public boolean is_premium = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must precede getCampaignID below, which reaches preferences and assets through self.
		self = this;
		
		is_dev = getPackageName().endsWith(".dev");
		// set ErrorAgent api_key
		ErrorAgent.register(this, is_dev ? ERROR_AGENT_API_KEY_DEV : ERROR_AGENT_API_KEY_PRODUCTION);
		// Any campaign ID other than "amazon" sets is_google.
		is_google = !getCampaignID().equals("amazon");
		is_premium_package = getPackageName().endsWith(".premium");
	}

	public static final int ERROR_AGENT_API_KEY_DEV = 20;
	public static final int ERROR_AGENT_API_KEY_PRODUCTION = 21;

	public static String getCampaignID() {
		String campaign_id = PreferenceManager.getDefaultSharedPreferences(self).getString("campaign_id", null);
		if (campaign_id == null) {
			// try get CID from file
			try {
				DataInputStream dis = new DataInputStream(self.getAssets().open("CID"));
				String cid = dis.readLine();
				dis.close();
				if (cid != null && cid.length() > 0) {
					campaign_id = cid;
				}
			} catch (FileNotFoundException e) {
				// no such file
			} catch (Exception e) {
				e.printStackTrace();
				ErrorAgent.reportError(e, null);
			}
			// no file found or file corrupted
			if (campaign_id == null) {
				// Caching this value stops later calls from opening the asset again.
				campaign_id = "";
			}
			SharedPreferences.Editor edt = PreferenceManager.getDefaultSharedPreferences(self).edit();
			edt.putString("campaign_id", campaign_id);
			edt.commit();
		}
		return campaign_id;
	}

	private static final String PREMIUM = "premium";

	/**
	 * Package specific premium flag setter
	 */
	public static void setPremium(boolean is_premium) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(self);
		SharedPreferences.Editor editor = prefs.edit();
		// The key is "premium" plus the package name, so each package variant keeps its own flag.
		editor.putBoolean(PREMIUM + self.getPackageName(), is_premium);
		editor.commit();
	}

	/**
	 * Package specific premium flag getter
	 */
	public static boolean isPremium() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(self);
		return prefs.getBoolean(PREMIUM + self.getPackageName(), false);
	}
}
