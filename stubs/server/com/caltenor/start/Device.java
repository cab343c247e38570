/*
 * Stand-in for the parts of a phone that Robolectric's device lacks and the app relies on: a web
 * browser that AppAuth can hand the sign-in page to (a package with a VIEW/BROWSABLE http and https
 * filter; the page itself is played by com.caltenor.stubs.Browser), and the empty managed
 * configuration that a device without device management returns.
 */
package com.caltenor.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

public final class Device {

	public static final String BROWSER = "com.android.chrome";

	private Device() {
	}

	public static void prepare() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(new Bundle());

		PackageInfo browser = new PackageInfo();
		browser.packageName = BROWSER;
		browser.signatures = new Signature[] {new Signature("0102")};
		browser.applicationInfo = new ApplicationInfo();
		browser.applicationInfo.packageName = BROWSER;
		shadowOf(context.getPackageManager()).installPackage(browser);
		ResolveInfo view = new ResolveInfo();
		view.activityInfo = new ActivityInfo();
		view.activityInfo.packageName = BROWSER;
		view.activityInfo.name = BROWSER + ".Main";
		view.activityInfo.applicationInfo = browser.applicationInfo;
		view.filter = new IntentFilter(Intent.ACTION_VIEW);
		view.filter.addCategory(Intent.CATEGORY_BROWSABLE);
		view.filter.addDataScheme("http");
		view.filter.addDataScheme("https");
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), view);
	}
}
