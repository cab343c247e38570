/*
 * Stand-in for a device that launches the app: the start command
 *   mvn -q test -Dtest=StartApp [-Ddata=path/to/data.json]
 * starts the stand-in servers on the data file (stubs/demo.json by default), then starts the app as
 * Android does under Robolectric (the Application, then the manifest's launcher activity), prints the
 * texts the screen shows and saves a screenshot to target/start.png. Its name does not end in Test, so
 * the normal test run skips it. It lives outside com.caltenor.stubs, which StandInRunner keeps out of
 * the sandbox, because it must run inside it.
 */
package com.caltenor.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltenor.stubs.StandIns;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(com.caltenor.stubs.StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		String data = System.getProperty("data", "stubs/demo.json");
		StandIns.start(Paths.get(data));
		System.out.println("Stand-ins on " + data + ": LS " + StandIns.LS_BASE + ", BS " + StandIns.BS_BASE
				+ ", sign-in " + StandIns.ISSUER);

		Device.prepare();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", launch);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(25);
		}

		View decor = activity.getWindow().getDecorView();
		System.out.println("Screen " + launcher.getName() + " shows:");
		printTexts(decor);
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File out = new File("target/start.png");
		try (FileOutputStream os = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
		assertTrue(out.length() > 1000);
	}

	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().length() > 0 ? t.getText().toString() : t.getHint() != null ? "(" + t.getHint() + ")" : "";
			if (!text.isEmpty()) {
				String id = v.getClass().getSimpleName();
				try {
					id = v.getResources().getResourceEntryName(v.getId());
				} catch (Resources.NotFoundException e) {
					// no id, or a generated one: keep the class name
				}
				System.out.println("  " + id + ": " + text);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
