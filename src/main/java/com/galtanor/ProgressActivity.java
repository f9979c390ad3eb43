/*
 * Shows a progress screen while the picture held by PictureGetActivity is uploaded to the partner
 * server's video-create address. onCreate builds the upload handler and starts
 * PictureUploadThread, then binds the widgets and a timer that animates the bar. The bar does not
 * track bytes sent. After MESSAGE_END with a reply containing "2000", the timer adds one twelfth
 * of the compressed size every 500 ms until the total is reached, then sets is_upload_over and
 * closes the screen. A MESSAGE_ERROR shows a toast and closes the screen at once.
 */
package com.galtanor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.video.config.ServerConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class ProgressActivity extends Activity {
	ImageView imageview ;
	boolean is_work_open; 
	/**
	 * The field is static, so it outlives this activity. It is set true only when the simulated
	 * progress completes, and nothing here resets it to false.
	 */
	public static boolean is_upload_over=false;
	String upload_already;
	String upload_now;
	String app_id="&app_id=YOUR_APP_ID";
	// The partner service's address comes from the server setting (key "partner").
	String data_head=ServerConfig.getInstance().get("partner");
	SeekBar seekbar;
	TextView textview_status;
	TextView textview_size;
	TextView textview_percent;
	TimerTask task;
	Timer timer;
	PictureUploadThread put;
	Handler put_handle;
	Handler play_Handler;
	int now_upload_size;
	/**
	 * Holds the byte count of the bitmap compressed as JPEG at quality 50, the same compression
	 * the upload thread applies. It serves as both the filesize query value and the progress
	 * total.
	 */
	int all_total_size=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉Activity的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
		this.setContentView(ResourceUtil.getLayoutId(this, "moviebook_process_layout"));			
		is_work_open=false;
		upload_already=this.getString(ResourceUtil.getStringId(this, "upload_already")).toString();
		upload_now=this.getString(ResourceUtil.getStringId(this, "uploading_now")).toString();
		// The upload starts before initWedgit creates the timer. Handler messages run on the main
		// thread only after onCreate returns, and by then the timer exists.
		initUploadPicture();
		initWedgit();
		initEvent();
	}	

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onPause(){
		super.onPause();
		
	}
  
	@Override
	protected void onDestroy() {
	
		// Cancelling stops further ticks. Clearing the field makes a MESSAGE_END that arrives
		// later skip scheduling.
		super.onDestroy();
		if(timer!=null){
		timer.cancel();
		timer=null;
		}
	}
	
	private void initWedgit()
	{
		
		seekbar= (SeekBar)findViewById(ResourceUtil.getId(this, "sBar"));
		textview_status= (TextView)findViewById(ResourceUtil.getId(this, "textView1"));
		textview_size= (TextView)findViewById(ResourceUtil.getId(this, "textView2"));
		textview_percent= (TextView)findViewById(ResourceUtil.getId(this, "textView3"));
		
		imageview= (ImageView)findViewById(ResourceUtil.getId(this, "imageView1"));
 	   		
		
		ViewGroup.LayoutParams ps_son=seekbar.getLayoutParams();
		ps_son.width=PictureGetActivity.ScreenWidth-60;	
		seekbar.setLayoutParams(ps_son);
    
		
	
		timer = new Timer(true);
	    task = new TimerTask() {
	        public void run() {          
	            Message message = new Message();
	            message.what = 1;
	            play_Handler.sendMessage(message);
	        }
	    };
	    
	    play_Handler = new Handler() {
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case 1:
	                	
	    			    // Example: a total of 120000 gives steps of 10000. Ticks one to eleven
	    			    // show values up to 110000, displayed as 107K/117K and 91%. The twelfth
	    			    // tick reaches 120000, which is not below the total, so the screen
	    			    // finishes. Integer division truncates the step, the K values and the
	    			    // percent.
	    			    now_upload_size+=all_total_size/12;
	    			    
	    			    if(now_upload_size<all_total_size)
	    			    {
	    			    textview_size.setText(String.valueOf(now_upload_size/1024)+"K/"+all_total_size/1024+"K");
	    			    textview_percent.setText(String.valueOf(upload_already)+now_upload_size*100/all_total_size+"%");
	    			    seekbar.setProgress(now_upload_size*100/all_total_size);
	    			    }
	    			    else
	    			    {
	    			    	is_upload_over=true;
	    			    	finish();
	    			    }
	                    break;
	            }
	            super.handleMessage(msg);
	        }
	    };
	
	}
	
	
	private void initEvent()
	{
		textview_status.setText(upload_now);	
		textview_size.setText(String.valueOf(now_upload_size/1024)+"K/"+all_total_size/1024+"K");
		textview_percent.setText(String.valueOf(upload_already)+"0%");
		seekbar.setProgress(0);
		
	// Lifting a finger from the image closes the screen. Returning true consumes every touch event
	// on it.
	imageview.setOnTouchListener(new View.OnTouchListener() {
			
		@Override
		public boolean onTouch(View v, MotionEvent event) {
		
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				{
					finish();	
				}	
				default:
					break;
	}						
	return true;
	}
	});
	}
	private void initUploadPicture()
	{
		put_handle = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PictureUploadThread.MESSAGE_END:
					
					   
						// The timer starts only when the reply text contains "2000". Any other
						// reply leaves the screen at 0% until the image is touched.
						if(timer!=null&&put.strresult!=null&&put.strresult.contains("2000"))
						{
						// A delay of 0 makes the first tick immediate, with one every 500 ms after
						// that, so twelve ticks span about 5.5 seconds.
						timer.schedule(task, 0, 500);		
						}
					
				
					break;

				case PictureUploadThread.MESSAGE_ERROR:
					Toast toast=Toast.makeText(ProgressActivity.this, ResourceUtil.getStringId(ProgressActivity.this, "net_error_upload_fail"), Toast.LENGTH_LONG);
					toast.show();
					finish();
					
					break;
					
				case PictureUploadThread.MESSAGE_INIT:

					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
		
		put=new PictureUploadThread(put_handle);
		

		// The shared static bitmap is passed on as is. The compression below only measures its
		// size.
		put.bitmap_result=PictureGetActivity.bitmap;
	
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
	     
	        
        PictureGetActivity.bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            
        InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        try {
        	all_total_size=isBm.available();
		    baos.close();
			isBm.close();
			} catch (IOException e) {
			e.printStackTrace();
		    }
		
		// is_work_open is always false here, so privateFlag is 1. encodeString returns null for
		// null input, and createVideo then yields a null address if the name, title or template
		// name is null.
		put.urlStr=createVideo(PictureGetActivity.user_id,PictureGetActivity.template_id,encodeString(PictureGetActivity.input_name),encodeString(PictureGetActivity.input_word),encodeString("email"),encodeString(PictureGetActivity.template_name),"username",all_total_size,is_work_open?0:1,PictureGetActivity.tuid);
		
		put.ThreadStart();
		
	}
	private String createVideo(String uid,String tid,String name,String title,String email,String videoName,String userName,int filesize,int privateFlag,String tuid)
	{
		// email, userName and tuid are not checked, so a null one is joined into the address as
		// the text null.
		if (uid==null||tid==null||name==null||title==null||videoName==null)
		{		
			return null;
		}
		
        return data_head+"video-create?ua=android&uid="+uid+"&tid="+tid
        		+"&name="+name+"&title="+title+"&email="+email
        		+"&videoName="+videoName+"&userName="+userName+  		
        		"&filesize="+filesize+
        		"&private="+privateFlag+app_id+"&tuid="+tuid;
	}
	
	private String  encodeString(String src) 
	{  
	          // The one-argument URLEncoder.encode turns spaces into + and escapes reserved
	          // characters with percent codes.
	          return src==null?null:URLEncoder.encode(src);  
	}
}
