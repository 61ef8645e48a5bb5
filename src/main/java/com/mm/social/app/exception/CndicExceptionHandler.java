/*
 * Installs a process-wide handler for uncaught exceptions that writes the stack trace to a log
 * file before handing the error on. getInstence registers the single shared instance as the
 * default handler and remembers whichever handler was default before it. When a crash reaches
 * uncaughtException, the trace is written to the file, the message is logged, and the remembered
 * handler is then called.
 */
package com.mm.social.app.exception;

import android.content.Context;
import android.util.Log;

import com.mm.social.app.util.UtilFile;

import java.io.File;
import java.io.PrintWriter;

/**
 * 未捕获异常处理器，将异常堆栈写入日志文件
 */
public class CndicExceptionHandler implements Thread.UncaughtExceptionHandler
{

	private static String TAG = CndicExceptionHandler.class.getSimpleName();

	private static CndicExceptionHandler handler;

	private static Context mContext;

	private static Thread.UncaughtExceptionHandler mDefaultHandler;

	public static CndicExceptionHandler getInstence(Context context)
	{
		// Replaced on every call, so the most recent caller's context is the one held.
		mContext = context;
		if (handler == null) handler = new CndicExceptionHandler();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check a second call would record the handler itself as the previous one,
		// and uncaughtException would then call itself endlessly.
		if (current != handler) mDefaultHandler = current;
		Thread.setDefaultUncaughtExceptionHandler(handler);
		return handler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		try
		{
			File file = new File(UtilFile.getLogFileString());
			if (!file.exists())
			{
				file.createNewFile();
			}
			PrintWriter pw;
			// Opening with PrintWriter empties an existing file, so the file only ever holds the
			// latest crash.
			pw = new PrintWriter(file);
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
		Log.e(TAG, String.valueOf(ex.getLocalizedMessage()));
		// Passing the error on lets the previously installed handler run its normal crash handling
		// after the trace is saved.
		if (mDefaultHandler != null)
		{
			mDefaultHandler.uncaughtException(thread, ex);
		}

	}

}
