/*
 * Downloads a fixed test file so a sampler thread can measure speed, in two ways that share a
 * NetWorkSpeedInfo. getFileFromUrl opens a plain URLConnection and starts the sampler once
 * connected. It then reads byte by byte into memory, updating the byte count and speed, and stops
 * when the stream ends or the sampler's counter reaches five. getFileFromUrlTfILE instead hands
 * the download to the shared xUtils HttpUtils client, writing to downloadPath, and returns the
 * handler so the sampler can cancel it.
 */
package com.talsafen.sfly.utils;

import android.os.Environment;
import android.util.Log;

import com.talsafen.sfly.data.bean.NetWorkSpeedInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader
{

	private String url = "http://mirrors.aliyun.com/ubuntu/ls-lR.gz";
    /**
     * The file FlowSampler measures with File.length() once per second.
     */
    public static String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/sflytext/";
	/**
	 * One client is shared by every FileDownloader, so the configuration calls in
	 * getFileFromUrlTfILE apply to all its downloads.
	 */
	private static HttpUtils cache = new HttpUtils();

	public byte[] getFileFromUrl(final NetWorkSpeedInfo speedInfo,
			Thread speedThread)
	{
		InputStream inputStream = null;
		int totalByte = 0;
		// the buffer read so far is returned even if reading fails part way
		byte[] downloadBuffer = null;

		try
		{
			Log.d("URL:", url);
			URL urls = new URL(url);
			URLConnection conn = urls.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			totalByte = conn.getContentLength();
			inputStream = conn.getInputStream();
		
			speedInfo.totalBytes = totalByte;
			
			// Sized from the reported content length; bytes beyond that length are still counted
			// in hadFinishedBytes but not stored.
			downloadBuffer = new byte[totalByte];
			speedThread.start();
			int i = 0;
			int c;
			long startTime = System.currentTimeMillis();

			while ((c = inputStream.read()) != -1 && speedInfo.contort < 5)
			{
				
				speedInfo.hadFinishedBytes += 1;
				long elapsed = System.currentTimeMillis() - startTime;
				if (elapsed == 0)
				{
					// A fixed value stands in when no time has passed, which avoids dividing by
					// zero.
					speedInfo.speed = 1000;
				} else
				{
					// Bytes per second: 1500 bytes in 1000 ms gives 1500.
					speedInfo.speed = speedInfo.hadFinishedBytes * 1000 / elapsed;
				}

				if (i < totalByte)
				{
					downloadBuffer[i] = (byte) c;
					i++;
				}
			}
			return downloadBuffer;
		} catch (Exception e1)
		{
			Log.e("exception : ", e1.getMessage()+"");
		} finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				} catch (Exception e2)
				{
					Log.e("exception : ", e2.getMessage());
				}
			}
		}
		return downloadBuffer;

	}

	public HttpHandler<File> getFileFromUrlTfILE(final NetWorkSpeedInfo speedInfo, Thread speedThread)
	{

		cache.configCurrentHttpCacheExpiry(0);
		cache.configDefaultHttpCacheExpiry(0);
		cache.configRequestThreadPoolSize(1);
		File file = new File(downloadPath);
		// Removing the previous file makes the sampler's sizes start from zero for this run.
		if (file.exists()) {
			file.delete();
		}
		
		return cache.download(url, downloadPath, false, true, new DownloadProgressCallback(this, speedThread, speedInfo));
	}

}
