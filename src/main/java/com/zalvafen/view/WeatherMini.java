/*
 * Shows a small weather strip with an icon, a temperature and a location by inflating the
 * weather_mini layout into this LinearLayout. Its three child views are exposed through static
 * fields so other code can update them. Initial content is a blank-weather icon, "--/--" and the
 * city name stored under now_city_name in the WEATHER preferences. The statics are repointed to
 * whichever instance attaches last and are cleared when that instance detaches.
 */
package com.zalvafen.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.R;

public class WeatherMini extends LinearLayout {
	public final static String TAG=WeatherMini.class.getSimpleName();
	private String cityId = "0101260102";// 默认是上海
	public static ImageView weatherImage;
	public static TextView temperatureText;
	public static TextView locationText;
	/**
	 * Does not inflate the layout, so findViewById in onAttachedToWindow finds nothing and the
	 * static fields keep their previous values.
	 */
	public WeatherMini(Context context) {
		super(context);
	}
	
	public WeatherMini(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context,attrs);
	}

	private void initView(Context context,AttributeSet attrs) {
		// With a null root, the layout_* attributes on the inflated root are not applied; addView
		// then gives it default LinearLayout parameters.
		View view = LayoutInflater.from(context).inflate(R.layout.weather_mini, null);
		weatherImage = (ImageView) view.findViewById(R.id.weather_mini_image);
		temperatureText = (TextView) view.findViewById(R.id.weather_mini_temperature);
		locationText = (TextView) view.findViewById(R.id.weather_mini_location);
		addView(view);
		SharedPreferences preferences = context.getSharedPreferences(
				"WEATHER", 0);
		preferences.getString("now_city_id", cityId);
		String defaultCity = "上海";
		String city = preferences.getString("now_city_name", defaultCity);
		weatherImage.setImageResource(R.drawable.icon_weather_null);
		temperatureText.setText("--/--");
		locationText.setText(city);
		
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ImageView image = (ImageView) findViewById(R.id.weather_mini_image);
		if (image != null) {
			weatherImage = image;
			temperatureText = (TextView) findViewById(R.id.weather_mini_temperature);
			locationText = (TextView) findViewById(R.id.weather_mini_location);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The identity check clears the statics only if they still belong to this instance, so
		// detaching an older instance leaves a newer attached one reachable.
		if (weatherImage != null && weatherImage == findViewById(R.id.weather_mini_image)) {
			weatherImage = null;
			temperatureText = null;
			locationText = null;
		}
	}

}
