/*
 * Receives push-messaging callbacks and turns each incoming message into on-screen output.
 * onRegistered stores the registration id in the "restapp" preferences. onMessage runs
 * ForegroundCheckTask and waits for its answer: in the foreground it hands the text to
 * globalfunction.displayMessage, otherwise it also posts a system notification through
 * generateNotification. onDeletedMessages only posts a notification. The static
 * notificationManager is reassigned on every generateNotification call and is shared by all
 * instances.
 */
package com.elbetor;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.globalfunction;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService 
{ 
	/**
	 * Runs the foreground check as an AsyncTask, and onMessage blocks on get() until the Boolean
	 * arrives.
	 */
	class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Context... params) {
			// Takes the application context from the first argument, so the caller must pass at
			// least one context.
			final Context context = params[0].getApplicationContext();
			return isAppOnForeground(context);
		}

		// True when a process of this package is running in the foreground
		private boolean isAppOnForeground(Context context) {
			boolean result = false;
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			// getRunningAppProcesses may return null, and that case is treated as background.
			if (appProcesses == null) {
				return false;
			}
			final String packageName = context.getPackageName();
			// A process counts only when its name equals the package name exactly, so a process
			// named "com.elbetor:remote" does not match.
			for (RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& appProcess.processName.equals(packageName)) {
					result = true;
					break;
				}
			}
			return result;
		}
	}


	static SharedPreferences prefs;
    private static final String TAG = "GCMIntentService";
    public static NotificationManager notificationManager=null;

	public GCMIntentService() { 
		super("YOUR_GCM_SENDER_ID");
	} 

	@Override 
	protected void onRegistered(Context context, String registrationId) { 
		globalfunction gf = new globalfunction(context);
		Log.d("OnRegistered", "RegId: "+registrationId);
		Log.d("System out", "RegId: "+registrationId);
		
		// Mode 0 is private mode, and this is the same preference file that ThankyouActivity
		// opens.
		prefs = getSharedPreferences("restapp",0);
		PrefUtils.SaveGCMRegisterId(prefs, registrationId);
	} 

	@Override 
	protected void onUnregistered(Context context, String registrationId) { 
		Log.i(TAG, "Device unregistered"); 
		globalfunction gf = new globalfunction(context);
	}

	@Override 
	protected void onMessage(Context context, Intent intent) { 
		Log.i(TAG, "Received message"); 
		String message = intent.getExtras().getString("message");
		globalfunction gf = new globalfunction(context);
		    
		    boolean foregroud=false;
			// Any exception from the task or from get() leaves foregroud false, so the message
			// takes the notification route.
			try { foregroud = new ForegroundCheckTask().execute(getApplicationContext()).get(); }
			catch(Exception e) { e.printStackTrace(); } 
			
			if(foregroud) 
			    gf.displayMessage(context, message);
			else 
			{
				ActivityManager am = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE); 
				List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1); 
				// Without braces this condition guards only the log call, so the notification and
				// display calls below run for every background message.
				if (taskInfo != null && !taskInfo.isEmpty())
					Log.v("topActivity", "CURRENT Activity ::" + taskInfo.get(0).topActivity.getClassName()); 
					GCMIntentService.generateNotification(context, message);
					gf.displayMessage(context, message);
				
			}
	} 

	@Override 
	protected void onDeletedMessages(Context context, int total) { 
		Log.i(TAG, "Received deleted messages notification"); 
		// Fills the gcm_deleted string's format argument with the count; for example, total 5 puts
		// 5 into the text.
		String message = getString(R.string.gcm_deleted, total); 
		globalfunction gf = new globalfunction(context);

		// notifies user
		generateNotification(context, message);
		
	} 

	@Override 
	public void onError(Context context, String errorId) { 
		Log.i(TAG, "Received error: " + errorId); 
		globalfunction gf = new globalfunction(context);
	} 

	@Override 
	protected boolean onRecoverableError(Context context, String errorId) { 
		Log.i(TAG, "Received recoverable error: "+errorId); 
		globalfunction gf = new globalfunction(context);
		// Returns the base class's answer unchanged, so this override only adds logging.
		return super.onRecoverableError(context, errorId); 
	}

	
	@SuppressWarnings("deprecation")
	private static void generateNotification(Context context, String message) 
	{
		int icon = R.drawable.ic_launcher;
		
		long when = System.currentTimeMillis();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds the notification through the deprecated constructor and setLatestEventInfo, which
		// is why the method carries the SuppressWarnings.
		Notification notification = new Notification(icon, message, when);
		String title = context.getString(R.string.app_name);
		
		SharedPreferences prefs=context.getSharedPreferences("currentActivity", 0);
	    // The stored activity name is only logged, and a tap always opens MainActivity.
	    String gettext = PrefUtils.getCurrentActivityName(prefs);
	    Log.v("GCMService", "Activity: " + gettext);
		Intent notificationIntent = new Intent(context, MainActivity.class);

		// With SINGLE_TOP, a MainActivity already on top receives this intent instead of a new
		// instance being started.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("notificaton_id", 100);
		notificationIntent.putExtra("msg", message);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so a tap delivers the latest "msg".
		PendingIntent intent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title, message, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Use the default vibration
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Every notification uses the fixed id 0, so each new one replaces the previous one rather
		// than stacking.
		notificationManager.notify(0, notification);
	}
}
