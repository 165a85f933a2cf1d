/*
 * Checks that external storage is mounted, shows a progress dialog with a cancel button and
 * streams the file at a URL into sc_mobile_client.apk there on a background thread. Progress and
 * the closing step go through a Handler bound to the looper of the thread that built the instance.
 * That step dismisses the dialog and, unless cancelUpdate was set, opens the file with the package
 * installer.
 */
package com.ibm.sc.mobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Downloads a new apk to the SD card with a progress dialog, then hands it to the installer.
 */
public class UpdateManager {
	private final Context mContext;
	private final Handler handler= new Handler();
	/**
	 * Volatile because the cancel button sets it on the UI thread while the download thread reads
	 * it.
	 */
	private volatile boolean cancelUpdate= false;

	public UpdateManager(Context context) {
		mContext= context;
	}

	public void showDownloadDialog(final String url) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			new AlertDialog.Builder(mContext).setTitle(R.string.sd_card_notice).setMessage(R.string.sd_card_nofound)
					.setPositiveButton(R.string.sd_card_sure, null).show();
			return;
		}
		final View v= View.inflate(mContext, R.layout.softupdate_progress, null);
		final AlertDialog downloadDialog= new AlertDialog.Builder(mContext).setTitle(R.string.soft_updating).setView(v)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate= true;
					}
				}).show();
		new Thread() {
			public void run() {
				final File apkFile= new File(Environment.getExternalStorageDirectory(), "sc_mobile_client.apk");
				try {
					URLConnection conn= new URL(url).openConnection();
					int length= conn.getContentLength();
					try (InputStream is= conn.getInputStream(); FileOutputStream fos= new FileOutputStream(apkFile)) {
						byte[] buf= new byte[4096];
						int count= 0;
						// Cancel is checked before each read, and the loop also ends when read
						// returns -1 at the end of the stream.
						for (int read; !cancelUpdate && (read= is.read(buf)) > 0; ) {
							fos.write(buf, 0, read);
							count+= read;
							// Long arithmetic keeps count*100 from overflowing int past about 21
							// MB; 2048 of 8192 bytes gives 25, and an unknown length of -1 shows
							// 0.
							final int progress= length > 0 ? (int) (count * 100L / length) : 0;
							handler.post(new Runnable() {
								public void run() {
									((ProgressBar) v.findViewById(R.id.update_progress)).setProgress(progress);
									((TextView) v.findViewById(R.id.update_progress_text)).setText(progress + "%");
								}
							});
						}
					}
				} catch (Exception e) {
					Log.e("UpdateManager", "download failed: " + url, e);
					cancelUpdate= true;
				}
				// This is posted after try-with-resources has closed the file, so the installer
				// gets it complete.
				handler.post(new Runnable() {
					public void run() {
						downloadDialog.dismiss();
						if (!cancelUpdate) {
							Intent i= new Intent(Intent.ACTION_VIEW);
							i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
							mContext.startActivity(i);
						}
					}
				});
			}
		}.start();
	}
}
