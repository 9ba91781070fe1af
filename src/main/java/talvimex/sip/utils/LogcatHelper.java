/*
 * Copies this process's logcat output into a timestamped file under a LOG directory. getInstance
 * creates one shared helper, which picks external storage when it is mounted and the app's files
 * directory otherwise, and records the process id. start launches a LogDumper thread that runs
 * logcat and writes each line containing that id; stop signals the thread to end. A stop followed
 * by a start opens a new file.
 */
package talvimex.sip.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.solreren.hidecall.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import talvimex.sip.ui.MyApplication;

public class LogcatHelper {
	private static LogcatHelper instance = null;
	private static String path_logcat;
	private LogDumper mLogDumper = null;
	private int mPId;
	private static String Dir = "LOG";

	/**
	 * path_logcat is static, so calling init again changes the directory for the next start but
	 * not for a dumper that is already running.
	 */
	public void init(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 获得sd卡路径
			path_logcat = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Dir;
			
		} else {// 系统内存
			path_logcat = context.getFilesDir().getAbsolutePath() + File.separator+ Dir;
			
		}
		// 不存在就生成目录
		File dir = new File(path_logcat);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Log.d(LogcatHelper.class.getSimpleName(), "目录:"+path_logcat);
	}

	/** 获取单例模式 */
	public static LogcatHelper getInstance(Context context) {
		// The first caller's context decides the directory; contexts passed in later calls are
		// ignored.
		if (instance == null) {
			instance = new LogcatHelper(context);
		}
		return instance;
	}

	private LogcatHelper(Context context) {
		super();
		init(context);
		mPId = android.os.Process.myPid();
	}

	@SuppressLint("SimpleDateFormat") public static class MyDate {
		/**
		 * The value goes into the log file name, which is why it contains no colons.
		 */
		public static String getFileName() {// 2009-02-03-173457
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
			java.util.Date now = new java.util.Date(System.currentTimeMillis());
			return sdf.format(now);
		}

		public static String getDateEN() {// 2009-02-03 17:34:57
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Date now = new java.util.Date( System.currentTimeMillis());
			return sdf.format(now);
		}
	}

	
	
	public void start() {
		// A second start while a dumper exists does nothing, so only one file is written at a
		// time.
		if (mLogDumper == null) {
			mLogDumper = new LogDumper(String.valueOf(mPId), path_logcat);
			mLogDumper.start();
		}
		
	}

	public void stop() {
		if (mLogDumper != null) {
			mLogDumper.stopLogs();
			// Clearing the reference lets the next start create a fresh thread and file, even
			// while the old thread is still finishing.
			mLogDumper = null;
		}
		
	}

	private class LogDumper extends Thread {
		private Process logcatProc;
		private BufferedReader mReader = null;
		/**
		 * Declared volatile so that stopLogs, called from another thread, is seen by the loop in
		 * run.
		 */
		private volatile boolean mRunning = true;
		String cmds = null;
		private String mPID;
		private FileOutputStream out = null;

		public LogDumper(String pid, String dir) {
			mPID = pid;
			// If the file cannot be created, out stays null, and run still reads logcat but writes
			// nothing.
			try {
				// 新建一个Log文件
				out = new FileOutputStream(new File(dir, MyApplication.getContext().getString(R.string.app_name) + "-V"
						+ MyApplication.getInstance().getVersionCode() + "-" + MyDate.getFileName() + ".log"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			cmds = "logcat";// 打印单独的日志
		}

		public void stopLogs() {
			
			mRunning = false;
			
		}

		@Override
		public void run() {
			
			try {// 启动日志抓取线程
				// 执行logcat命令
				logcatProc = Runtime.getRuntime().exec(cmds);
				
				mReader = new BufferedReader(new InputStreamReader(
						logcatProc.getInputStream()), 1024);
				String line = null;
				
				// The flag is checked only between lines, so after stopLogs the thread ends when
				// the next line arrives or logcat exits.
				while (mRunning && (line = mReader.readLine()) != null) {// 读取抓取的日志信息 
					if (!mRunning) {
						
						break;
					}
					if (line.length() == 0)
						continue;
					// 将抓取的日志信息写入文件
					if (out != null && line.contains(mPID)) {
						out.write((MyDate.getDateEN() + "  " + line + "\n")
								.getBytes());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// 关闭子进程
				if (logcatProc != null) {
					logcatProc.destroy();
					logcatProc = null;
				}
				if (mReader != null) {
					try {
						mReader.close();
						mReader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					out = null;
				}
			}
		}
	}
}
