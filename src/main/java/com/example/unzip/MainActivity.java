/*
 * Extracts a bundled asset archive to external storage once, then hands off to another activity.
 * StartToUnzip checks a flag in SharedPreferences: if it is set, it opens the target activity at
 * once; otherwise it shows a blocking progress dialog, extracts on a background thread, sets the
 * flag and then opens the target.
 */
package com.example.unzip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.example.utils.UnzipAssets;

import java.io.IOException;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnzipAssets.releaseData(this, "data.zip");
		StartToUnzip("com.welletec.blockybaseball.UnityPlayerActivity",
				"/Android/data/com.welletec.blockybaseball");
	}

	public void StartToUnzip(final String classname,final String targetDirectory) {
		// targetDirectory is appended directly to the storage root, so it must begin with a slash.
		final String OUTPUT_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath()+targetDirectory;
		final SharedPreferences sp = this.getSharedPreferences("sp_demo", MODE_PRIVATE);
		final ProgressDialog dialog = new ProgressDialog(this);
		boolean mIsUnzip = sp.getBoolean("isUnzip", false);
		if(mIsUnzip){
			Log.e("已经解压", "isUnzip");
			Intent localIntent = new Intent();
			localIntent.setClassName(this, classname
					);
			startActivity(localIntent);
			finish();
		}else{
			dialog.setTitle("提示");
			dialog.setMessage("正在解压文件，请稍后！");
			
			// With both cancel options off, the user cannot dismiss the dialog while extraction
			// runs.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		// Extract in the background, then launch the target activity
		new Thread() {
			@Override
			public void run() {
				try {
					UnzipAssets.unZip(MainActivity.this, "data.zip",
							OUTPUT_DIRECTORY, false);
					// The flag is saved only when unZip returns without an exception, so a failed
					// extraction runs again on the next launch.
					SharedPreferences.Editor edit = sp.edit();
					edit.putBoolean("isUnzip", true);
					edit.commit();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// This step runs after a failure too, so the target activity opens even when
				// extraction threw.
				dialog.cancel();
				Log.e("MainActivity", "当前线程"
						+ Thread.currentThread().getName());
				Intent localIntent = new Intent();
				localIntent
						.setClassName(MainActivity.this, classname
								);
				startActivity(localIntent);
				finish();
			}
		}.start();
		}
	}
	
}
