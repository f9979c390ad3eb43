/*
 * Fetches text or ad video files over HTTP. readContent reads a whole response into the shared
 * content buffer. downloadAd skips names already stored, prunes old files through AdFileStore,
 * saves the stream, then renames video files via FileUtils.
 */
package com.zalvafen.video.download;

import com.zalvafen.video.utils.FileUtils;
import com.zalvafen.video.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdDownloader {
	String currentLine = null;
	/**
	 * Reader state lives in fields, so content keeps growing across readContent calls and each
	 * call returns all text read so far.
	 */
	StringBuffer content = new StringBuffer();
	BufferedReader reader = null;

	/**
	 * 读取文本内容.
	 */
	public String readContent(String urlString) {
		InputStream reader = null;
		try {
			reader = openStream(urlString);
			this.reader = new BufferedReader(new InputStreamReader(reader));

			while ((currentLine = this.reader.readLine()) != null) {
				content.append(currentLine + "\n");
			}
		} catch (Exception e) {
			content.append("something is wrong!!");
			System.out.println("读取数据异常:" + e);
		} finally {
			try {
				this.reader.close();
			} catch (Exception e) {
				content.append("something is wrong!!");
				e.printStackTrace();
			}
		}
		return content.toString();
	}

	/**
	 * Returns 1 when the file already exists, 0 after a save, and -1 on any exception or null
	 * file. A non-200 response gives a null stream, so saveStream fails and -1 results.
	 */
	public int downloadAd(String urlString, String fileName) {
		LogUtil.debug("HttpDownloader", "-------------begin download ad video : " + fileName);
		File file;
		try {
			if(AdFileStore.fileExists(fileName)) 
				return 1;
			AdFileStore.cleanOldFiles();
			file = AdFileStore.saveStream(fileName, openStream(urlString));
		} catch (Exception e) {
			System.out.println("读写数据异常:" + e);
			return -1;
		}
		if (file != null) {
			String path = file.getAbsolutePath();
			if (FileUtils.isValidPath(path) && FileUtils.isVideoFile(path)) {
				FileUtils.renameMediaFile(file.getAbsolutePath(), true, Download.DownloadType.VIDEO);
			}
		} else
			return -1;
		return 0;
	}

	public InputStream openStream(String url) throws IOException {
		URL u = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) u.openConnection();
		if (connection.getResponseCode() == 200) {
			return connection.getInputStream();
		}

		return null;
	}
}
