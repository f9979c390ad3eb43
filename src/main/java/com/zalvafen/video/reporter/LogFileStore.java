/*
 * Reads, overwrites and deletes files in the app's private storage through a Context, behind a
 * lazily created single instance. EXCEPTION_LOG_FILE names the exception log that
 * ReporterLocalData reads and uploads.
 */
package com.zalvafen.video.reporter;

import android.content.Context;

import com.zalvafen.video.utils.LogUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 沙盒文件存储
 *
 */
public class LogFileStore {
	private static final String LOG_TAG = "RePorterMessage";
	private static LogFileStore instance;

	public static final int FORBIDDEN_CODE = 403;
	public static final String EXCEPTION_LOG_FILE = "exception.log";

	public static LogFileStore getInstance() {
		if (instance == null) {
			instance = new LogFileStore();
		}
		return instance;
	}
	/**
	 * 根据filename 从沙盒目录中读取文件
	 */
	public String readFile(String filename, Context context){
		 // Returns an empty string for a null context or a missing file. Lines are joined without
		 // separators, so a file with lines a and b reads as ab.
		 String content = "";  
		 FileInputStream inStream = null;
		 if(context!=null){
			 StringBuffer sb = new StringBuffer();
			 try {
				 inStream = context.openFileInput(filename);
				 InputStreamReader inputreader = new InputStreamReader(inStream);
				 BufferedReader buffreader = new BufferedReader(inputreader);
				 String line;
				 while ((line = buffreader.readLine()) != null){
					 sb.append(line);
				 }
				 content = sb.toString();
			 } catch (FileNotFoundException e) {
				 LogUtil.debug(LOG_TAG, "no found file+"+filename);
			 } catch (IOException e) {
				 e.printStackTrace();
			 }finally{
				 if(inStream!=null){
					 try {
						 inStream.close();
					 } catch (IOException e) {
						 e.printStackTrace();
					 }
				 }
			 }
		 }
		 return content;
		 
	}
	public void writeFile(Context context,String fileName, String data)
	{
		
		try
		{
			// MODE_PRIVATE replaces any existing content of the file. The data is written with the
			// platform default charset.
			FileOutputStream outputStream = context.openFileOutput(
					fileName,	Context.MODE_PRIVATE);
		
		
		outputStream.write(data.getBytes());
				LogUtil.debug("Reporter", "saveRunLogInFile "+fileName+"->\n"+data);
		LogUtil.debug("Reporter", "write success" + fileName);
		
		outputStream.close();
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
	public void deleteFile(Context context, String fileName) {

		// A file that does not exist is left alone without an exception.
		context.deleteFile(fileName);
		LogUtil.debug(LOG_TAG, "delete successed '" + fileName + "'.");

	}

}
