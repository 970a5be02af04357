package app.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.event.DownloadNotifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Handles the completion broadcast for one download id and copies the matching file into the
 * database path.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
    Long downloadID;
    public String downloadFileName;
    public DownloadCompleteReceiver(Long downloadID, String downloadFileName) {
        this.downloadID = downloadID;
        this.downloadFileName = downloadFileName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action))
        {
            // A missing extra yields 0.
            long downloadId=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,0);
            // The Long field is unboxed for the comparison; the null check prevents a
            // NullPointerException there.
            if(downloadID != null && downloadId==downloadID) {

                Log.e("AppLog", "Same file download");
                DownloadManager downloadManager=(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                // An unsuccessful download has no file, and nothing is installed.
                if (uri == null) {
                    return;
                }
                Log.e("AppLog","Downloaded to->"+uri.getPath()+":pathsegment->"+ uri.getPathSegments()+":lastpath->"+ uri.getLastPathSegment()+uri.toString());

                String dbFileName = downloadFileName;

                File folder = context.getExternalFilesDir(null);
                // Setup path to your application's database for the file copy to take place
                File dbPath = context.getDatabasePath("trainDb_temp.db");
                // Delete the existing database file if it exists
                dbPath.delete();
                // The last file whose name contains the part of downloadFileName before its first
                // dot wins. For example, "trains.db" matches on "trains". downloadFileName must
                // contain a dot, or substring throws.
                File downloadedFile = null;
                if(folder != null) {
                    for (File tmp : folder.listFiles()) {
                        if (tmp.getName().contains(dbFileName.substring(0, dbFileName.indexOf(".")))) {
                            Log.e("AppLog",  tmp.getAbsolutePath());
                            downloadedFile = tmp;

                        }
                    }
                }

                // The copy runs only when the delete above succeeded, so an existing file is never
                // overwritten here.
                if(downloadedFile != null && !dbPath.exists()) {
                    // Make sure there is a directory in which to write the Database
                    dbPath.getParentFile().mkdirs();
                    Log.e("AppLog","File size "+downloadedFile.length());
                    try {
                        // Open downloaded file as input stream
                        InputStream inputStream = new FileInputStream(downloadedFile);
                        // Open new database file as output stream
                        OutputStream output = new FileOutputStream(dbPath);

                        byte[] buffer = new byte[1024];
                        int length;
                        // Copies in 1 KB chunks until read returns -1.
                        while ((length = inputStream.read(buffer, 0, 1024)) > 0) {
                            output.write(buffer, 0, length);
                            Log.e("AppLog","writing bytes");
                        }
                        output.flush();

                        // Close the streams
                        output.close();
                        inputStream.close();
                        // Delete the downloaded file
                        downloadedFile.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("AppLog","Db writing issues");
                        // A partly written copy must not be installed at the next start.
                        dbPath.delete();
                    }
                }


                // Observers are notified even when no file was found or the copy failed.
                DownloadNotifier.instance.notifyDownload(67422);

            }
        }
    }


}
