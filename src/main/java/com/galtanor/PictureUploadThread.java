/*
 * Uploads a bitmap to the address in urlStr on its own thread and reports each stage as a Message
 * code through the Handler given to the constructor. Callers set urlStr and bitmap_result, then
 * call ThreadStart. run calls uploadPicture, which always sends MESSAGE_INIT first and then
 * usually ends with MESSAGE_END or MESSAGE_ERROR. The bitmap is compressed to JPEG at quality 50
 * and written as the raw POST body. The reply text is left in strresult, which the handler reads
 * once MESSAGE_END arrives.
 */
package com.galtanor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PictureUploadThread implements Runnable {
	Context context;
	Handler handler;
	public String strresult;
	public Bitmap bitmap_result;
	Thread thread;
	public String urlStr;
	public static final int MESSAGE_INIT=1;
    public static final int MESSAGE_STATUS=2;
    public static final int MESSAGE_END=3;
    public static final int MESSAGE_ERROR=4;
	
	public PictureUploadThread(Handler handle) {
		handler=handle;
		// The thread is only created here. urlStr and bitmap_result are read on that thread, so
		// they must be set before ThreadStart.
		thread = new Thread(this);
	}
	// 上传图片到服务器
		public void uploadPicture()

		{
			this.SendMSG(MESSAGE_INIT);
			
			URL url = null;
			HttpURLConnection conn = null;
		
			try {
				// A null urlStr returns right after MESSAGE_INIT, and no END or ERROR message
				// follows.
				if (urlStr == null)
					return;
				
				url = new URL(urlStr);
			} catch (MalformedURLException e2) {
				e2.printStackTrace();
				this.SendMSG(MESSAGE_ERROR);
				return;
			}
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("Accept","*/*");	
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
		        
                con.setDoInput(true);//允许输入流，即允许下载
                con.setDoOutput(true); //允许输出流，即允许上传
                con.setUseCaches(false); //不使用缓冲
                con.setRequestMethod("POST"); //使用POST方法
				con.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
				con.setRequestProperty("Charset", "UTF-8");
  
                
				con.setRequestProperty("enctype", "multipart/form-data;boundary=" + 20);
				con.setRequestProperty("Accept","*/*");	
				DataOutputStream ds;  
                ds = new DataOutputStream(con.getOutputStream());  
				InputStream in;

		
				int length;

		// A missing or recycled bitmap sends no body and reports MESSAGE_ERROR.
		if (bitmap_result != null && !bitmap_result.isRecycled()) {
				in = Bitmap2Bytes(bitmap_result);
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				while ((length = in.read(buffer)) != -1) {
					ds.write(buffer, 0, length);
				}
				in.close();
				ds.flush();

			
				InputStream is;
				try {
					is = con.getInputStream();
					int ch;
					StringBuffer b = new StringBuffer();

					// Each byte read is appended as one char, so the reply is built byte by byte
					// rather than decoded as a charset.
					while ((ch = is.read()) != -1) {

						b.append((char) ch);

					}

					if (b != null) {

						strresult=b.toString();

					}
				
					is.close();

				} catch (IOException e) {
					// After a failed reply read, execution carries on to the close calls and
					// MESSAGE_END below, so the handler receives ERROR and then END.
					this.SendMSG(MESSAGE_ERROR);
				
				}
				ds.close();
				con.disconnect();
				this.SendMSG(MESSAGE_END);
				return;

			}

			else
			{
				this.SendMSG(MESSAGE_ERROR);
			}

			} catch (IOException e) {
				e.printStackTrace();
				this.SendMSG(MESSAGE_ERROR);
			}

		}

		@Override
		public void run() {
			uploadPicture();
		}

		/**
		 * Handler.sendMessage queues the message for the handler's own thread, so receivers run
		 * there and not on the upload thread.
		 */
		private void SendMSG(int i) {
			Message message = new Message();
			message.what = i;
			handler.sendMessage(message);
		}

		public void ThreadStart() {
			thread.start();
		}
		/** 
	     * 将Bitmap转换成字节数组用于输出流 
	     */  
	    private InputStream Bitmap2Bytes(Bitmap bm) {  
	    	// The result is null for a null or recycled bitmap. uploadPicture checks both
	    	// conditions before calling, so its call always gets a stream.
	    	ByteArrayInputStream input=null;
	
	    	if (bm != null && !bm.isRecycled())
	    	{
	    		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    		bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
	    		input = new ByteArrayInputStream(baos.toByteArray());
	    	}
	    	return input;
	    }  
	    

}
