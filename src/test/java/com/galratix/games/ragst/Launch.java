/*
 * Runs the launch sequence once and prints each step instead of asserting anything. It resolves
 * the launcher activity from the package manager's launch intent, casts it to MainAct, and prints
 * the latest dialog's title and message and the window focus flag. It then builds the activity
 * that MainAct started for result and idles the main looper in 100 ms steps until that activity
 * finishes. Last, it hands RESULT_CANCELED back to MainAct and prints the focus flag again, so the
 * two printed values show what the returned result changes.
 */
package com.galratix.games.ragst;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app under Robolectric as Android would, taking the host's part only: the launcher's
 * activity, the splash it starts for result, and that result handed back. Prints what shows.
 * Run it with: mvn -q -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		MainAct main = (MainAct) Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("activity: " + main.getClass().getSimpleName());

		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / "
				+ ((TextView) dialog.findViewById(android.R.id.message)).getText());
		System.out.println("CheckWindowFocus: " + main.CheckWindowFocus());

		ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		Activity splash = Robolectric.buildActivity(
				Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent)
				.setup().get();
		System.out.println("activity: " + splash.getClass().getSimpleName());
		// This loop has no time limit, so a splash that never finishes hangs the run.
		while (!splash.isFinishing()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		System.out.println("activity finished: " + splash.getClass().getSimpleName());

		shadowOf(main).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		System.out.println("CheckWindowFocus: " + main.CheckWindowFocus());
	}
}
