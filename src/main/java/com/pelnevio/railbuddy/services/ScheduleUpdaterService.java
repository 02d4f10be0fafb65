/*
 * Downloads a GTFS zip archive from the gtfsFeedUrl preference, or a default, into a temporary
 * file and imports its text tables through the DAO classes. Each intent runs on the IntentService
 * worker thread in this order: connectivity check, download, removal of currentGtfsVersion, import
 * of agency, calendar, calendar dates, routes, stops, trips and stop times, then stop marking.
 * broadcastResult then records the version on success and broadcasts the result code. Progress is
 * posted under notification id 0 throughout, and TripDao and StopTimeDao receive the service
 * itself as a second argument.
 */
package com.pelnevio.railbuddy.services;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.bm;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.pelnevio.railbuddy.R;
import com.pelnevio.railbuddy.data.AgencyDao;
import com.pelnevio.railbuddy.data.CalendarDao;
import com.pelnevio.railbuddy.data.CalendarDatesDao;
import com.pelnevio.railbuddy.data.RouteDao;
import com.pelnevio.railbuddy.data.StopDao;
import com.pelnevio.railbuddy.data.StopTimeDao;
import com.pelnevio.railbuddy.data.TripDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.util.Date;
import java.util.zip.ZipFile;

public class ScheduleUpdaterService extends IntentService
{
    /**
     * Set to RESULT_CANCELED for each intent and to RESULT_OK only after every import step has
     * finished.
     */
    private int resultCode = Activity.RESULT_CANCELED;
    private NotificationManager notificationManager;
    /**
     * Created once in the constructor and reused for every intent, so settings left by a previous
     * run stay until they are overwritten.
     */
    private bm notificationBuilder;

    public ScheduleUpdaterService()
    {
        super("ScheduleUpdaterService");

        notificationBuilder = new bm(this);
    }

    /**
     * Runs after both success and failure. On success it copies newGtfsVersion into
     * currentGtfsVersion, or stores the current time as a Timestamp string when no new version is
     * known.
     */
    private void broadcastResult(int result)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();

        String newVersion = preferences.getString("newGtfsVersion", "");
        // On RESULT_CANCELED nothing is put, and because onHandleIntent removed currentGtfsVersion
        // before importing, the key stays absent after a failed import.
        if (result == Activity.RESULT_OK) {
            // When no version was checked, a successful import still gets a non-empty
            // currentGtfsVersion, namely the current time as a Timestamp string.
            if (newVersion.equalsIgnoreCase(""))
                editor.putString("currentGtfsVersion", new Timestamp(new Date().getTime()).toString());
            else
                editor.putString("currentGtfsVersion", preferences.getString("newGtfsVersion", new Timestamp(new Date().getTime()).toString()));
        }

        editor.apply();

        // Receivers read the outcome from the "result" extra, either RESULT_OK or RESULT_CANCELED.
        Intent localIntent = new Intent("com.example" +
                ".railbuddy").putExtra("result", result);

        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        sendBroadcast(localIntent);
    }

    /**
     * Reposts under the same id 0 used by onHandleIntent, so it replaces that notification;
     * notificationManager stays null until onHandleIntent has assigned it.
     */
    public void updateProgress(int step, int size)
    {
        this.notificationBuilder.a(size, step, false);
        notificationManager.notify(0, notificationBuilder.a());
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        File file;
        InputStream input;
        // Reset for each intent because one service instance handles queued intents in turn, and a
        // previous RESULT_OK would otherwise carry over.
        resultCode = Activity.RESULT_CANCELED;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context
                .CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        boolean available = false;
        // A network that is still connecting also counts as available.
        if (netInfo != null && netInfo.isConnectedOrConnecting())
            available = true;

        if (available)
        {
            try
            {
                notificationBuilder.a
                        (getResources().getString(R.string.loader_title)).b(getResources()
                        .getString(R.string.loader_step1)).b(false).a(R.drawable
                        .ic_notification).a(0, 0, true).a(true).a();

                notificationManager.notify(0, notificationBuilder.a());

                URL url = new URL(PreferenceManager.getDefaultSharedPreferences(this).getString("gtfsFeedUrl",
                        "https://web.mta.info/developers/data/mnr/google_transit.zip"));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // A plain GET with no request body, so output is disabled.
                urlConnection.setDoOutput(false);

                urlConnection.connect();

                //temporary file for the downloaded archive
                file = File.createTempFile("temp", "zip");

                FileOutputStream fileOutput = new FileOutputStream(file);

                input = urlConnection.getInputStream();

                //create a buffer...
                byte[] buffer = new byte[1024];

                int bufferLength = 0;
                int downloadedSize = 0;
                // Copies the body in chunks of up to 1024 bytes until read reports no more data;
                // downloadedSize is used only for logging.
                while ((bufferLength = input.read(buffer)) > 0)
                {
                    fileOutput.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;

                    Log.d("DOWNLOADER", "Progress: " + downloadedSize);
                }

                //close the output stream when complete //
                fileOutput.close();
                urlConnection.disconnect();

                // Opening the archive comes before currentGtfsVersion is removed, so a download
                // that is not a readable zip fails without touching preferences.
                ZipFile zipFile = new ZipFile(file);

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences
                        (getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                // Cleared before the tables change; broadcastResult writes it again only after a
                // complete import, so a failed one leaves no version and the next check reloads.
                editor.remove("currentGtfsVersion");
                editor.apply();

                notificationBuilder.b(getResources().getString(R.string.loader_step3));

                notificationManager.notify(0, notificationBuilder.a());
                AgencyDao agencyDao = new AgencyDao(this);
                // Each table is read from its own named entry in the archive, and the tables are
                // imported in the fixed order below.
                agencyDao.importCsv(zipFile.getInputStream(zipFile.getEntry("agency.txt")));

                CalendarDao calendarDao = new CalendarDao(this);
                calendarDao.importCsv(zipFile.getInputStream(zipFile.getEntry("calendar.txt")));

                CalendarDatesDao calendarDatesDao = new CalendarDatesDao(this);
                calendarDatesDao.importCsv(zipFile.getInputStream(zipFile.getEntry
                        ("calendar_dates.txt")));

                RouteDao routeDao = new RouteDao(this);
                routeDao.importCsv(zipFile.getInputStream(zipFile.getEntry("routes.txt")));

                StopDao stopDao = new StopDao(this);
                stopDao.importCsv(zipFile.getInputStream(zipFile.getEntry("stops.txt")));

                notificationBuilder.b(getResources().getString(R.string.loader_step2)).a(1,
                        0, false);
                notificationManager.notify(0, notificationBuilder.a());

                // The service is passed twice, once as the context and once as the second
                // constructor argument.
                TripDao tripDao = new TripDao(this, this);
                tripDao.importCsv(zipFile.getInputStream(zipFile.getEntry("trips.txt")));

                notificationBuilder.b(getResources().getString(R.string.loader_step3)).a(0, 0, true);
                notificationManager.notify(0, notificationBuilder.a());

                StopTimeDao stopTimeDao = new StopTimeDao(this, this);
                stopTimeDao.importCsv(zipFile.getInputStream(zipFile.getEntry("stop_times.txt")));
                // A new StopDao runs markUsed only after stop times have been imported, so this
                // call must stay after the stop_times import.
                new StopDao(this).markUsed();

                notificationBuilder.a(false).a(0, 0, false).b(getResources().getString(R.string.loader_complete));
                notificationManager.notify(0, notificationBuilder.a());

                zipFile.close();

                file.delete();
                // RESULT_OK is set only after the archive is closed and the temporary file
                // deleted, so an exception at any earlier step leaves the result canceled.
                resultCode = Activity.RESULT_OK;
            } catch (Exception e)
            {
                // Any failure removes the progress notification and leaves resultCode canceled.
                notificationManager.cancel(0);
                e.printStackTrace();
            }

            // Reached on both success and failure; after a failure it broadcasts RESULT_CANCELED.
            broadcastResult(resultCode);
        }
        else
        {
            // When offline, no broadcast is sent and currentGtfsVersion is left as it was.
            Toast.makeText(this, "Need internet connection", Toast.LENGTH_LONG).show();
        }
    }
}
