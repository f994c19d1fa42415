/*
 * Shows the about screen. After setting the layout and title, it writes a Free or Pro label,
 * chosen by MainActivity.isPro, followed by this package's versionName into app_version, then
 * makes the links in linkGP respond to taps.
 */
package com.pririvik.calculatorvkladov;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class Activity_about extends Activity {

	TextView AppVersion;	
	String appVer="";

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitle(getString(R.string.titel_about));

		try {
			// Looking up the app's own package normally succeeds. If it throws, the version text
			// stays unset, but the link below is still wired.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

			AppVersion = (TextView) findViewById(R.id.app_version);
			if (MainActivity.isPro){appVer = getString(R.string.app_ver_pro);}
			else	{appVer = getString(R.string.app_ver_free);}
			AppVersion.setText(appVer+pInfo.versionName+"\n");	

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		TextView link = (TextView) findViewById(R.id.linkGP);
		link.setMovementMethod (LinkMovementMethod.getInstance ());

	}


}
