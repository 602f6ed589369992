package com.elbetor;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

/**
 * Plays the device's part under Robolectric: the database folder that exists on a device, and
 * the launching of each screen the app starts (Robolectric only records the intents).
 */
public class TestDevice {

	public static void freshDatabase() {
		File dir = new File("/data/data/com.elbetor/databases");
		dir.mkdirs();
		for (String suffix : new String[] { "", "-journal", "-wal", "-shm" }) {
			new File(dir, "local_db.sqlite" + suffix).delete();
		}
	}

	/** Creates, starts and resumes the screen an intent names. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the main looper and waits for background tasks until the app starts another screen,
	 * which it returns, or stays quiet for a while (null).
	 */
	public static Intent settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long quietSince = System.currentTimeMillis(), end = quietSince + 60000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null)
				return next;
			if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
				quietSince = System.currentTimeMillis();
			else if (System.currentTimeMillis() - quietSince > 1500)
				return null;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return null;
	}

	/** Launches the intent, then each screen the app starts in turn, and returns the one it settles on. */
	public static Activity follow(Intent intent) {
		Activity shown = launch(intent);
		for (Intent next = settle(); next != null; next = settle())
			shown = launch(next);
		return shown;
	}

	/** Follows from the manifest's launcher activity, on a device whose network location is on. */
	public static Activity start() {
		freshDatabase();
		locationOn();
		return follow(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.elbetor"));
	}

	/** Turns the device's network location on, with a last known place. */
	public static void locationOn() {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(45.52);
		here.setLongitude(-122.68);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}
}
