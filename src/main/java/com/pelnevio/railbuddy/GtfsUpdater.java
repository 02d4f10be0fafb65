package com.pelnevio.railbuddy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.pelnevio.railbuddy.services.GtfsVersionCheckerService;
import com.pelnevio.railbuddy.services.ScheduleUpdaterService;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A public class that handles all GTFS update asks.
 */
public final class GtfsUpdater {

    //  Log TAG
    private final static String logTag = GtfsUpdater.class.getName();

    // Dialog displayed when updating the GTFS schedule.
    private static ProgressDialog progressDialog;

    /**
     * A no-op when no dialog was ever created.
     */
    public static void dismissProgress() {

        if(progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    /**
     * Start the GTFS version check if it is due or forced.
     * @param context - current context requesting the check
     */
    public static void updateGtfsVersion(Context context, boolean forceCheck){

        Log.d(logTag, "Calling updateGtfsVersion...");

        // Called on every MyActivity resume; shouldCheckGtfsVersion limits unforced checks to once
        // per day.
        if(shouldCheckGtfsVersion(context, forceCheck)) {
            startVersionCheck(context, forceCheck);
        }

    }

    public static boolean isScheduleUpdaterRunning(Context context) {

        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        // Matches the service by a literal class name, so renaming or moving
        // ScheduleUpdaterService requires changing this string.
        for(ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if("com.pelnevio.railbuddy.services.ScheduleUpdaterService".equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;

    }

    public static void startScheduleUpdate(Context context) {
        Intent startUpdaterIntent = new Intent(context, ScheduleUpdaterService.class);
        context.startService(startUpdaterIntent);

        // The dialog appears only if the service is already listed as running by this point.
        showLoadingDialog(context);
    }

    /**
     * The no-data test must come first: isGtfsDataOutdated reports an empty "currentGtfsVersion"
     * as outdated, which would offer an update instead of the full load. The toast is shown only
     * when forced, so automatic checks with current data stay silent.
     */
    public static void runUpdateIfNeeded(Context context, boolean forceCheck) {

        // If there is no data in the database, we need to perform a long running full load. This is
        // the least desirable scenario because the user will have to wait to use the app.
        if (isNoGtfsDataPresent(context)) {
            startScheduleUpdate(context);
        }
        // An update is available and will ask the go or no go question to update the data.
        else if (isGtfsDataOutdated(context)) {
            showUpdateDialog(context);
        }
        else {
            if(forceCheck) {
                Toast.makeText(context, context.getText(R.string.gtfsCurrentAlertMessage), Toast.LENGTH_LONG).show();
            }
        }
    }

    public static boolean isNoGtfsDataPresent(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The empty string is the "no data" marker; isGtfsDataOutdated also writes it after a
        // malformed version.
        if(preferences.getString("currentGtfsVersion", "").equalsIgnoreCase("")) {
            Log.d(logTag, "No GTFS data present, downloading for the first time");
            return true;
        } else {
            return false;
        }

    }

    /**
     * Check to see if we are allow to check for a version change in the
     * GTFS information.  Unless forced, the check runs at most once per day
     * and only when the user allows automatic updates.  A network connection
     * is also required.
     * @param context - current context requesting the check
     * @return boolean - yes or no to perform the check for the version number
     */
    public static boolean shouldCheckGtfsVersion(Context context, boolean forceCheck) {

        //  The shared preference will be used everywhere in the app
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // "automaticUpdates" counts as on when never set.
        Calendar calendar = Calendar.getInstance();

        //  Check only if the last check date is not today, or if forced.

        Log.d(logTag, "Checking if automaticUpdates or forceCheck are true.");

        if(preferences.getBoolean("automaticUpdates", true) || forceCheck) {

            Log.d(logTag, "Checking last time we checked for the GTFS version.");

            // An empty "lastGtfsVersionCheckDate" never matches today's formatted date, so a
            // device that never checked always passes.
            if(!DateFormats.dateFormat.format(calendar.getTime()).equalsIgnoreCase(preferences.getString("lastGtfsVersionCheckDate", "")) || forceCheck) {

                if(isNetworkAvailable(context)) {
                    Log.d(logTag, "Good to check for a new GTFS version!");
                    return true;
                } else {
                    Log.d(logTag, "No internet connection available");
                    // The toast also appears for automatic checks made while offline.
                    Toast.makeText(context, context.getString(R.string.gtfsNoInternetMessage), Toast.LENGTH_SHORT).show();
                }
            }

        }
        return false;
    }

    public static void startVersionCheck(Context context, boolean forceCheck) {

        Intent versionIntent = new Intent(context, GtfsVersionCheckerService.class);
        // Read back as "forceCheck" by GtfsCheckReceiver, so a forced check still reports
        // "current" to the user.
        versionIntent.putExtra("forceCheck", forceCheck);
        context.startService(versionIntent);

    }

    /**
     * Run check against the current and new schedule version numbers.  If the
     * current is earlier than the new one, the schedule is out of date.
     * @param context - current context requesting the check
     * @return boolean - true - they need an update on the schedule, or no else false.
     */
    public static boolean isGtfsDataOutdated(Context context){

        //  The shared preference will be used everywhere in the app
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        //  No new version number is known, so only the age of the current
        //  GTFS version can be checked.
        if(preferences.getString("newGtfsVersion", "").equalsIgnoreCase("")) {

            //  Get the current GTFS version date; a malformed one is cleared and reported as
            //  outdated, as in the comparison below.
            Timestamp currentGtfsDate;
            try {
                currentGtfsDate = Timestamp.valueOf(preferences.getString("currentGtfsVersion", ""));
            } catch (IllegalArgumentException illegalArgumentException) {
                preferences.edit().putString("currentGtfsVersion", "").apply();
                return true;
            }
            Calendar currentGtfsCalendar = new GregorianCalendar();
            currentGtfsCalendar.setTime(currentGtfsDate);

            //  Get the current date minus 30 days
            Calendar currentDateCalendar = new GregorianCalendar();
            currentDateCalendar.setTime(new Timestamp(new Date().getTime()));
            // A version dated 31 days ago is before this cutoff and counts as outdated; one from
            // 29 days ago does not.
            currentDateCalendar.add(Calendar.DAY_OF_MONTH, -30);

            //  If the current GTFS date is before the current date minus
            //  30 days, the data is treated as outdated.
            return (currentGtfsCalendar.before(currentDateCalendar));

        }
        else {

            Log.d(logTag, "Checking if GTFS Data is current");

            //  Compare the current GTFS schedule version number with the new one.
            try {
                // Strictly older is outdated; equal versions count as current.
                if (Timestamp.valueOf(preferences.getString("currentGtfsVersion", ""))
                        .compareTo(Timestamp.valueOf(preferences.getString("newGtfsVersion", ""))) < 0) {

                    Log.d(logTag, "GTFS version out of date.  Current:" + preferences.getString("currentGtfsVersion", "")
                            + " New:" + preferences.getString("newGtfsVersion", ""));

                    //  Current GTFS schedule version is older than the new one.
                    return true;
                } else {

                    Log.d(logTag, "GTFS Data is current");

                    //  Current GTFS Schedule version is not older than the new one, it means there
                    //  is no schedule update available at this time.
                    return false;
                }
            } catch (IllegalArgumentException illegalArgumentException) {

                //  Malformed date: clear the current version
                SharedPreferences.Editor editor = preferences.edit();
                // Clearing the current version makes the next runUpdateIfNeeded do a full load.
                // "newGtfsVersion" is left as it is.
                editor.putString("currentGtfsVersion", "");
                editor.apply();

                //  Report the data as outdated
                return true;
            }

        }

    }

    /**
     * The dialog is shown only while ScheduleUpdaterService runs. It cannot be cancelled, so
     * DismissDialogReceiver is what closes it.
     */
    public static void showLoadingDialog(Context context) {

		//	Progress dialog should be created if it is null
		if(progressDialog == null || (context instanceof Activity && progressDialog.getOwnerActivity() != context)) {
			// The dialog is created for the activity passed here and reused until another activity
			// (a recreated one) asks; other contexts reuse the last activity's dialog.
			progressDialog = new ProgressDialog(context);
			if(context instanceof Activity) {
				progressDialog.setOwnerActivity((Activity) context);
			}
		}
        if(isScheduleUpdaterRunning(context)) {

            if(isNoGtfsDataPresent(context)) {
                progressDialog.setTitle(context.getString(R.string.gtfsNewLoadingTitle));
                progressDialog.setMessage(context.getString(R.string.gtfsNewLoadingText));
            } else {
                progressDialog.setTitle(context.getString(R.string.gtfsLoadingTitle));
                progressDialog.setMessage(context.getString(R.string.gtfsLoadingText));
            }

            progressDialog.setCancelable(false);
            progressDialog.show();

        }
	}

	/**
	 * Check if the user is connected to the Internet and if the connection is active.
	 * @param context - issuer of request, if the context is null, then this will fail!
	 * @return boolean - yes or no
	 */
	public static boolean isNetworkAvailable(Context context){

		//	Local Variables
		ConnectivityManager connectivityManager;
		NetworkInfo activeNetworkInfo;
        boolean networkStatus;

		//	Create a connectivityManager from a service, this will ask if there is
		//	an active internet connection
		connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		//	Ask the manager to check for a network
		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		//	Check network isn't null, and verify the returned network is in a connecting
		//	or active state
		networkStatus = (activeNetworkInfo != null &&
                activeNetworkInfo.isConnectedOrConnecting());

		//	Log the network state
		if(!networkStatus) {
			Log.d("NETWORK CONNECTION", "Unable to connect, no active networks");
		}
		else {
			Log.d("NETWORK CONNECTION", "Network connection is available");
		}

		return networkStatus;

	}

    private static void showUpdateDialog(Context context){

        //  Create a new AlertDialog.Builder using the current context.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //  Set our dialog characteristics.
        builder.setTitle(R.string.gtfsAlertTitle);
        builder.setMessage(R.string.gtfsAlertMessage);

        //  Positive Option, the user wants to update the schedules
        //  for the application's database.
        builder.setPositiveButton(R.string.gtfsAlertYes, new UpdateConfirmListener(context));

        //  Negative option, dismiss the dialog without updating.
        builder.setNegativeButton(R.string.gtfsAlertNo, new DismissClickListener());

        //  Build the dialog and show it to the user.
        builder.create().show();

    }

}
