/*
 * Keeps each value it is given and builds nothing until a(), which hands all of them to the
 * framework's Notification.Builder at once. Each setter returns this same builder so calls can be
 * chained. Values never set stay at their Java defaults, such as 0 for the icon and the progress.
 */
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

/**
 * Stand-in for the support library's notification builder. It keeps the values it is given and
 * touches the context only in a(), when it hands them to the framework's Notification.Builder.
 */
public class bm {

    private final Context context;
    private CharSequence title;
    private CharSequence text;
    private boolean autoCancel;
    private boolean ongoing;
    private int smallIcon;
    private int progressMax;
    private int progress;
    private boolean indeterminate;

    public bm(Context context) {
        this.context = context;
    }

    public bm a(CharSequence title) {
        this.title = title;
        return this;
    }

    public bm b(CharSequence text) {
        this.text = text;
        return this;
    }

    public bm b(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public bm a(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public bm a(int max, int progress, boolean indeterminate) {
        this.progressMax = max;
        this.progress = progress;
        this.indeterminate = indeterminate;
        return this;
    }

    public bm a(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    public Notification a() {
        return new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(autoCancel)
                .setOngoing(ongoing)
                .setSmallIcon(smallIcon)
                .setProgress(progressMax, progress, indeterminate)
                .build();
    }
}
