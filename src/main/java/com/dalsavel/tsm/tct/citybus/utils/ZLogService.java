/*
 * Started service that, on each start, uses a new thread to call an Ftp helper's login, directory
 * upload and logout in that order, sending today's local log folder to the remote root. It returns
 * null from onBind, so it cannot be bound.
 */
package com.dalsavel.tsm.tct.citybus.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.util.Calendar;

public class ZLogService extends Service {

	public ZLogService() {
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		uploadfile();
	}
	public void uploadfile(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Calendar.MONTH is zero-based, hence the +1 below: on 5 March the folder is
				// TsmLogs/3-5, with no zero padding.
				Calendar calendar = Calendar.getInstance();
				Ftp ftp = new Ftp("ftp.example:2022", 21, "FTP_USER", "FTP_PASSWORD");
				ftp.ftpLogin();
				ZLog.d("--uploadDirectory-start");
				// uploads today's log folder, named month-day
				ftp.uploadDirectory(Environment.getExternalStorageDirectory()
								+ "/TsmLogs/"
								+ (calendar.get(Calendar.MONTH) + 1)
								 + "-"
								+ calendar.get(Calendar.DAY_OF_MONTH),
								"/" );
				ZLog.d("--uploadDirectory-over");
				ftp.ftpLogOut();
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
