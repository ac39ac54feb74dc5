// Stand-in for the app-update library's DownloadManager (outside library, no registry serves it).
// download() hands the apk to the platform's android.app.DownloadManager.
package com.azhon.appupdate.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class DownloadManager {
    private static DownloadManager instance;

    private final Context context;
    private String apkName;
    private String apkUrl;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /** Kept for the callers; the platform's download notification draws its own icon. */
    public DownloadManager setSmallIcon(int smallIcon) {
        // This stub ignores the icon, which the app-update library uses for its own download
        // notification.
        return this;
    }

    public void download() {
        android.app.DownloadManager.Request request =
                new android.app.DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle(apkName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(
                android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, apkName);
        android.app.DownloadManager dm =
                (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }
}
