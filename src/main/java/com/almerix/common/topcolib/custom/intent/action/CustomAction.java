package com.almerix.common.topcolib.custom.intent.action;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Downloads a file through the system DownloadManager and opens the installer for an apk.
 */
public class CustomAction {

    /**
     * Queues the url for download into the public Downloads folder, named after the url's last
     * path segment. Returns the DownloadManager id of the download.
     */
    public static long download(Context context, String url) {
        // Queued even if the url has no path; then getLastPathSegment gives null and
        // DownloadManager picks the name itself.
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // This id is the one DownloadManager queries and completion broadcasts refer to.
        return manager.enqueue(request);
    }

    /**
     * Opens the package installer for the apk file.
     */
    public static void launchPendingInstallScreen(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because the context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
