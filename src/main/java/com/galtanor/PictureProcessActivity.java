/*
 * Lets the user pick a picture from a content chooser or take one with the camera, then pan and
 * zoom it under a fixed crop frame and return the crop through static fields of
 * PictureGetActivity. onCreate launches the source named by PictureGetActivity.pictrue_from once,
 * guarded by the static is_in_over flag. onActivityResult decodes the returned image at a reduced
 * sample size, rotates it by its EXIF orientation and hands it to the PictureProgressView. The
 * finish button captures the view, cuts out the frame rectangle, scales it to 640 by 480 and
 * stores it in PictureGetActivity.bitmap, setting is_picture_get_over before closing.
 */
package com.galtanor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PictureProcessActivity extends Activity{
	PictureProgressView pictureprogressview;
	ImageView imageview_back;
	TextView textview_recamera;
	TextView textview_finish;
	File tempFile;
	/**
	 * Most recently decoded and rotated picture shown by the view; the finish handler also reuses
	 * it briefly to hold the crop.
	 */
	Bitmap bitmap_resutl;
	/**
	 * Static so it outlives a re-created instance: true once a chooser or camera has been
	 * launched, so onCreate does not launch it again; the back key, the back image and a
	 * successful finish reset it.
	 */
	static boolean is_in_over = false;
	final String TAG = "PictureProcessActivity";
	/**
	 * Set in onCreate so PictureProgressView.pictureError can finish this activity without holding
	 * a reference of its own.
	 */
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(this, "moviebook_picture_process_layout"));
		initWedegit();
		initWedegitEvent();
		
		// Launch the picture source only on the first creation; a later onCreate with the flag
		// still set just shows the layout.
		if (!is_in_over) {
			initImage(PictureGetActivity.pictrue_from);
			is_in_over = true;
		}
		
		// Cleared so the caller reads no result until onActivityResult or the finish button sets
		// it again.
		PictureGetActivity.is_picture_get_over = false;

		activity = this;
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	        boolean bool = true;
	        switch (keyCode) {
	                case KeyEvent.KEYCODE_BACK: 
	                {
	                		// Back key closes the screen, resets the launch flag and hands the
	                		// current picture to releaseBitmap; returning true consumes the key.
	                		finish();
        					is_in_over = false;
        					PictureGetActivity.releaseBitmap(bitmap_resutl);
        					pictureprogressview = null;
	                }
	                break;
	                default: 
	                {
	                	bool = super.onKeyDown(keyCode, event);
	                }
	        }
	        return bool;
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	public void onPause() {
		super.onPause();
	}
	
	@SuppressWarnings("deprecation")
	public void initWedegit(){
		pictureprogressview = (PictureProgressView)findViewById(ResourceUtil.getId(this, "pictureprogressview"));
		imageview_back = (ImageView)findViewById(ResourceUtil.getId(this, "imageView1"));
		textview_recamera = (TextView)findViewById(ResourceUtil.getId(this, "textView1"));
		textview_finish = (TextView)findViewById(ResourceUtil.getId(this, "textView2"));
		// Fixed external-storage path the camera writes its full-size output to through
		// EXTRA_OUTPUT; onActivityResult reads it back for request code 1.
		tempFile = new File("/sdcard/user_picture.jpg");	
		
		
		if (bitmap_resutl != null) {
			pictureprogressview.bitmap = bitmap_resutl;
			pictureprogressview.postInvalidate();
		}
		
	}

	public void initWedegitEvent(){
		// Acts on finger lift, not press; resets is_in_over so the next opening launches a source
		// again.
		imageview_back.setOnTouchListener(new View.OnTouchListener() {
			   public boolean onTouch(View v, MotionEvent event) {
			        switch (event.getAction()) {
			        case MotionEvent.ACTION_DOWN:break;
			        case MotionEvent.ACTION_UP:
			        {
			        	finish();
					    is_in_over = false;
			        	pictureprogressview = null;
			        }break;	
			        case MotionEvent.ACTION_MOVE:break;
			        }
			        return true;
			    }
		}); 
		
		// Swaps the background on press and release for a pressed look, then relaunches the same
		// source; its result replaces the picture in onActivityResult.
		textview_recamera.setOnTouchListener(new View.OnTouchListener() {
			   public boolean onTouch(View v, MotionEvent event) {
			        switch (event.getAction()) {
			        case MotionEvent.ACTION_DOWN:
			        	textview_recamera.
			        	setBackgroundResource(ResourceUtil.getDrawableId(PictureProcessActivity.this, "moviebook_dianjib"));break;
			        case MotionEvent.ACTION_UP:
			        {
			        	textview_recamera.
			        	setBackgroundResource(ResourceUtil.getDrawableId(PictureProcessActivity.this, "moviebook_dianjia"));
			        	initImage(PictureGetActivity.pictrue_from);
			        }break;	
			        case MotionEvent.ACTION_MOVE:break;
			        }
			        return true;
			    }
		}); 
		
		textview_finish.setOnTouchListener(new View.OnTouchListener() {
			   public boolean onTouch(View v, MotionEvent event) {
			        switch (event.getAction()) {
			        case MotionEvent.ACTION_DOWN:
			        	textview_finish.
			        	setBackgroundResource(ResourceUtil.getDrawableId(PictureProcessActivity.this, "moviebook_dianjib"));break;
			        case MotionEvent.ACTION_UP:
			        {
			        	textview_finish.
			        	setBackgroundResource(ResourceUtil.getDrawableId(PictureProcessActivity.this, "moviebook_dianjia"));
			        	try {
			        		// The capture includes the dimmed overlay, but the crop rectangle is
			        		// exactly the clear frame. For example, a 720-wide screen with padding
			        		// 20 gives a 680 by 510 crop.
			        		Bitmap bitmap = getViewBitmap(pictureprogressview);
			        		if (bitmap != null) 
			        		{
			        			// Any earlier picture is released before the field is reused for
			        			// the crop.
			        			PictureGetActivity.releaseBitmap(bitmap_resutl);//保险作用
			        			bitmap_resutl = Bitmap.createBitmap(bitmap,
			        					pictureprogressview.left, 
			        					pictureprogressview.top,
			    						pictureprogressview.right - pictureprogressview.left, 
			    						pictureprogressview.bottom - pictureprogressview.top
			        					);
			        			// The full-view capture is not needed once the sub-bitmap exists.
			        			PictureGetActivity.releaseBitmap(bitmap);
			        			Matrix matrix_total = new Matrix();
			        			if (bitmap_resutl != null) 
			        			{
			        				// Separate x and y factors force exactly 640 by 480; a 680 by
			        				// 510 crop scales by 640/680 and 480/510, and since the frame
			        				// is 4:3 the aspect ratio barely changes.
			        				matrix_total.postScale(640/(float)bitmap_resutl.getWidth(), 480/(float)bitmap_resutl.getHeight());
									PictureGetActivity.bitmap = Bitmap.createBitmap(bitmap_resutl, 0, 0, bitmap_resutl.getWidth(), bitmap_resutl.getHeight(), matrix_total, true);
									PictureGetActivity.releaseBitmap(bitmap_resutl);
									
				        			// Signals the caller that PictureGetActivity.bitmap is ready,
				        			// then frees the crop and the view's picture before closing.
				        			PictureGetActivity.is_picture_get_over = true;
				        			is_in_over = false;
				        			PictureGetActivity.releaseBitmap(bitmap_resutl);
				        			if(pictureprogressview!=null)
				        				PictureGetActivity.releaseBitmap(pictureprogressview.bitmap);
				        			pictureprogressview = null;
				        			finish();
			        			}
			        		}
			        	}
			        	catch (Exception e) {
			        		// Any failure while capturing or cropping closes the screen with
			        		// is_picture_get_over false, so the caller sees no result.
			        		System.out.println("picture error");
			        		PictureGetActivity.is_picture_get_over = false;
			        		finish();
						}
			        }break;	
			        case MotionEvent.ACTION_MOVE:break;
			        }
			        return true;
			    }
		}); 

	}
	
	/**
	 * Type 2 opens a content chooser for any image type with request code 0, type 1 starts the
	 * camera with request code 1, and other values do nothing; these codes select the branches of
	 * onActivityResult.
	 */
	public void initImage(int type){
		if (type == 2) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);               
		    intent.setType("image/*");               
		    startActivityForResult(intent, 0);
		}
		else if(type == 1){
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		    {
		    	// Deleting an earlier capture means the exists check in onActivityResult can only
		    	// find a file written by this capture.
		    	if (tempFile.exists()) 
		    	{
		    		tempFile.delete();
				}
		    	Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		    	getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		    	startActivityForResult(getImageByCamera, 1);
		    }
		   else 
		   {
		    	// Without mounted external storage the camera is not launched and only a toast is
		    	// shown.
		    	Toast toast = Toast.makeText(this,ResourceUtil.getStringId(this, "need_sd_card"), Toast.LENGTH_SHORT);
		    	toast.show();
		   }
		}
	}
	
	/**
	 * Set when either side of the returned picture exceeds 4000 pixels; such a picture is not
	 * decoded, so the previous one stays in bitmap_resutl.
	 */
	boolean is_picture_too_big = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// First pass reads only the dimensions, so inSampleSize can be chosen before any pixels
		// are decoded.
		BitmapFactory.Options options_pic = new BitmapFactory.Options();
		options_pic.inJustDecodeBounds = true;
		// each newly picked picture is checked on its own
		is_picture_too_big = false;
		
		if (requestCode == 0 && resultCode==RESULT_OK) 
        {
        	try{
        		if (data==null) {
        			finish();
        			return;
				}        		
        		BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()), null, options_pic);
        		// Chooser thresholds are tested from largest to smallest, so the first matching
        		// range wins; for example 3000 by 2000 matches the 2500 to 4000 range and decodes
        		// at one quarter, about 750 by 500, while 1200 by 800 decodes at half size.
        		if ((options_pic.outWidth >4000 || options_pic.outHeight>4000)) {
        			Toast toast = Toast.makeText(this,ResourceUtil.getStringId(this, "picture_is_too_big"), Toast.LENGTH_SHORT);
        	    	toast.show();
        	    	is_picture_too_big = true;
				}
        		else if((options_pic.outWidth >2500 && options_pic.outWidth <=4000) || (options_pic.outHeight>2500 && options_pic.outHeight <=4000)){
        			options_pic.inSampleSize = 4;
				}
        		else if((options_pic.outWidth >= 1500 && options_pic.outWidth <= 2500) || (options_pic.outHeight >= 1500 && options_pic.outHeight <= 2500)) 
        		{
        			options_pic.inSampleSize = 3;
				}
        		else if((options_pic.outWidth >= 1000 && options_pic.outWidth < 1500) || (options_pic.outHeight >= 1000 && options_pic.outHeight < 1500)){
        			options_pic.inSampleSize = 2;
				}
        		else {
        			options_pic.inSampleSize = 1;
				}
        		options_pic.inJustDecodeBounds = false;
        		
        		if (!is_picture_too_big) {
        			PictureGetActivity.releaseBitmap(bitmap_resutl);
        			// The content URI is resolved to a file path so ExifInterface can read the
        			// orientation; a null path yields 0 degrees.
        			int degree = readPictureDegree(getFilePath(data.getData()));
        			// A fresh stream is opened because the bounds pass consumed the first one.
        			bitmap_resutl = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()), null, options_pic);	
                	if (bitmap_resutl != null) {
                		bitmap_resutl = rotaingImageView(degree, bitmap_resutl);
					}
				}
            	
        	} catch (FileNotFoundException e) {
        		// A URI that cannot be opened is only logged; control still reaches the position
        		// reset and the view update below.
        		e.printStackTrace();
        	}
            if (pictureprogressview != null) {
                // Zero position tells the view's onDraw to recompute the fit scale and centre the
                // new picture in the frame.
                pictureprogressview.now_x = 0;
        		pictureprogressview.now_y = 0;
			}
		}
        else if (requestCode == 1 && resultCode==RESULT_OK) 
        {
        	try {
				if (tempFile != null && tempFile.exists()) 
				{
					BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options_pic);
					// Camera thresholds are higher than the chooser's; for example 3264 by 2448
					// matches the 3000 range on width and decodes at one quarter, 816 by 612.
					if ((options_pic.outWidth >4000 || options_pic.outHeight>4000)) {
	        			Toast toast = Toast.makeText(this,ResourceUtil.getStringId(this, "picture_is_too_big"), Toast.LENGTH_SHORT);
	        	    	toast.show();
	        	    	is_picture_too_big = true;
					}
					else if ((options_pic.outWidth >3000 && options_pic.outWidth <=4500) || (options_pic.outHeight>3000 && options_pic.outHeight <=4500)) {
	        	    	options_pic.inSampleSize = 4;
					}
					else if((options_pic.outWidth >= 2000 && options_pic.outWidth <= 3000) || (options_pic.outHeight >= 2000 && options_pic.outHeight <= 3000)) 
	        		{
	        			options_pic.inSampleSize = 3;
					}
	        		else if((options_pic.outWidth >= 1500 && options_pic.outWidth < 2000) || (options_pic.outHeight >= 1500 && options_pic.outHeight < 2000)){
	        			options_pic.inSampleSize = 2;
					}
					else {
						options_pic.inSampleSize = 1;
					}
					options_pic.inJustDecodeBounds = false;
					
					if (!is_picture_too_big) {
						PictureGetActivity.releaseBitmap(bitmap_resutl);
						
						int degree = readPictureDegree(tempFile.getAbsolutePath());
		        		bitmap_resutl = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options_pic);
		        		if (bitmap_resutl != null) {
		        			bitmap_resutl = rotaingImageView(degree, bitmap_resutl);
						}
					}
				}
			} catch (OutOfMemoryError e) {
				// Running out of memory while decoding or rotating leaves bitmap_resutl null, so
				// the view is not given a new picture below.
				bitmap_resutl = null;
			}
            if (pictureprogressview != null) {
            	pictureprogressview.now_x = 0;
        		pictureprogressview.now_y = 0;
			}
        }
        else 
        {
			// A cancelled or unknown request changes nothing.
			return;
		}
        
        try {
        	// The old view bitmap is freed before being replaced, unless bitmap_resutl still holds
        	// that same object.
        	if (pictureprogressview != null && pictureprogressview.bitmap != bitmap_resutl) {
	        	PictureGetActivity.releaseBitmap(pictureprogressview.bitmap);
			}
            // Shows the new picture and marks a picture as available before the user has confirmed
            // a crop.
            if (pictureprogressview != null && bitmap_resutl != null) {
            	pictureprogressview.bitmap = bitmap_resutl;
            	pictureprogressview.postInvalidate();
            	PictureGetActivity.is_picture_get_over = true;
    		}
		} catch (Exception e) {
			finish();
		}
	}
	
	/**
	 * Rotates about the origin; createBitmap with a matrix shifts the result back into positive
	 * space, so 90 degrees turns 400 by 300 into 300 by 400. The input bitmap is not released
	 * here.
	 */
	private Bitmap rotaingImageView(int angle , Bitmap bitmap) 
	{
		//旋转图片 动作   
		Matrix matrix = new Matrix();;
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		Bitmap resizedBitmap = null;
		if (bitmap != null) 
		{
			// 创建新的图片   
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
			bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return resizedBitmap;
	}

	/**
	 * Maps the EXIF orientation to clockwise degrees 90, 180 or 270; a missing tag, mirrored
	 * orientations, a null path or an IOException all give 0.
	 */
	private int readPictureDegree(String path) 
	 {
		int degree = 0;
	    try 
	    {
	     if ( path == null) 
	     {
	    	 return degree;
	     }
	    	 
	        ExifInterface exifInterface = new ExifInterface(path);
	        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
	        switch (orientation) {
	                case ExifInterface.ORIENTATION_ROTATE_90:
	                        degree = 90;
	                        break;
	                case ExifInterface.ORIENTATION_ROTATE_180:
	                        degree = 180;
	                        break;
	                case ExifInterface.ORIENTATION_ROTATE_270:
	                        degree = 270;
	                        break;
	        }

	    } catch (IOException e) {
	        e.printStackTrace();
	    }   
	    return degree;
	 }
	
	private String getFilePath(Uri uri) 
	{
      // Used only by the chooser branch to find a file path that EXIF data can be read from.
      String[] proj = {MediaStore.Images.Media.DATA};
      // Returns the DATA column of the first row, or null if there is no cursor, column or row.
      Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
      String img_path = null;
      if (actualimagecursor != null) 
      {  
    	  int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);  
          if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst()) {
              img_path = actualimagecursor.getString(actual_image_column_index);  
          }
      }
      return img_path;
	 }
	
	@SuppressLint("NewApi")
	private Bitmap getViewBitmap (View view) {
        Bitmap bitmap = null;
        if (view != null) {
            view.clearFocus();
            view.setPressed(false);

            // The original cache setting and background colour are saved so they can be restored
            // after the capture.
            boolean willNotCache = view.willNotCacheDrawing();
            view.setWillNotCacheDrawing(false);

            // Reset the drawing cache background color to fully transparent
            // for the duration of this operation
            int color = view.getDrawingCacheBackgroundColor();
            view.setDrawingCacheBackgroundColor(0);

            // A cache built with a non-transparent background is discarded so the rebuild uses the
            // transparent colour set just above.
            if (color != 0) 
            {
                view.destroyDrawingCache();
            }
            view.buildDrawingCache();
            Bitmap cacheBitmap = view.getDrawingCache();
            if (cacheBitmap == null) 
            {
                // Logs with a stack trace and returns null, which makes the finish handler do
                // nothing.
                Log.e(TAG, "failed getViewBitmap(" + view + ")", new RuntimeException());
            }
            else 
            {
            	// Copied because the cache bitmap is released and destroyed right after.
            	bitmap = Bitmap.createBitmap(cacheBitmap);
            	PictureGetActivity.releaseBitmap(cacheBitmap);
            	view.destroyDrawingCache();
            	view.setWillNotCacheDrawing(willNotCache);
            	view.setDrawingCacheBackgroundColor(color);
            }
        }
        return bitmap;
    }
	
}
