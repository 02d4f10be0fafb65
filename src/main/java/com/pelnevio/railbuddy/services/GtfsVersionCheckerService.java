/*
 * Fetches a JSON document from the URL in the gtfsVersionUrl preference, or a built-in default, on
 * the IntentService worker thread. It stores the document's "version" string as the newGtfsVersion
 * preference, which ScheduleUpdaterService later reads. Whether the fetch succeeds or fails, the
 * finally block records the check date and broadcasts ACTION_VERSION_CHECKED, carrying the
 * caller's forceCheck flag. Without a network, nothing is written or broadcast.
 */
package com.pelnevio.railbuddy.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pelnevio.railbuddy.DateFormats;
import com.pelnevio.railbuddy.GtfsUpdater;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

import org.json.JSONObject;

/*
    Check if there is new version of gtfs. Broadcasts an intent with the state of the new version
 */

public class GtfsVersionCheckerService extends IntentService
{
    /**
     * The action string is the fully qualified class name, so receivers must filter on exactly
     * that name.
     */
    public static final String ACTION_VERSION_CHECKED = GtfsVersionCheckerService.class.getName();
    private static final String TAG = GtfsVersionCheckerService.class.getName();

    public GtfsVersionCheckerService()
    {
        super("GtfsVersionCheckerService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Log.d(TAG, "Checking for new GTFS version");

        // This gate has no else branch, so listeners waiting for ACTION_VERSION_CHECKED hear
        // nothing when offline.
        if (GtfsUpdater.isNetworkAvailable(this))
        {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = preferences.edit();

            URLConnection connection = null;
            String sVersion = "";

            try
            {
                URL url = new URL(preferences.getString("gtfsVersionUrl", "https://gtfs-version-server" +
                        ".example/GtfsVersion/version"));

                connection = url.openConnection();
                // Only a connect timeout is set here; reading the body has no timeout of its own.
                connection.setConnectTimeout(5000);
                InputStream inputStream = connection.getInputStream();
                Log.d(TAG, "Connected to server");
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // Lines are joined without separators, which the JSON parser below accepts.
                while ((line = in.readLine()) != null)
                {
                    sVersion += line;
                }
                in.close();

                JSONObject obj = new JSONObject(sVersion);
                sVersion = obj.getString("version");

                // A version of "null", in any letter case, is rejected and ends in the catch block
                // like any other failure.
                if (sVersion.equalsIgnoreCase("null"))
                {
                    throw new Exception("Illegal version.  Version is null");
                }

                editor.putString("newGtfsVersion", sVersion);

            } catch (Exception ex)
            {
                // Any failure, such as a malformed body or a missing "version" key, stores an
                // empty string, which ScheduleUpdaterService treats as no known version.
                editor.putString("newGtfsVersion", "");
            }
            finally
            {
                // The date is written in finally so that even failed checks are recorded.
                editor.putString("lastGtfsVersionCheckDate", DateFormats.dateFormat.format(Calendar.getInstance().getTime()));
                editor.apply();

                Intent responseIntent = new Intent(ACTION_VERSION_CHECKED);
                responseIntent.putExtra("forceCheck", intent.getBooleanExtra("forceCheck", false));
                LocalBroadcastManager.getInstance(this).sendBroadcast(responseIntent);
                // The intent is sent both in-process and system-wide, so receivers of either kind
                // get it.
                sendBroadcast(responseIntent);
            }
        }
    }
}
