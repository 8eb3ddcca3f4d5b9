/*
 * Fetches weather text for a stored longitude and latitude and hands the string to a listener. The
 * coordinates must be set before run; both start at 0.0.
 */
package cn.selrezo.network.utils;

import cn.selrezo.utils.LauncherTools;

public class weatherInfoThread implements Runnable {
	
	private double mLongitude;
	private double mLatitude;
	private String cityName;
	private WeatherInfoListener mWeatherInfoListener;
	
	public void setCityName(String city) {
		cityName = city;
	}
	
	public void setmLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}
	
	public void setmLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	@Override
	public void run() {
		
		String info = LauncherTools.weatherInfoGet(mLongitude, mLatitude);
		// With no listener set, the fetched text is dropped; the callback runs on the thread
		// executing run.
		if (mWeatherInfoListener != null) {
			mWeatherInfoListener.onGetWeatherInfo(info);
		}
		
	}
	//设置天气的监听器
	public void setWeatherInfoListener(
			WeatherInfoListener weatherInfoListener) {
		this.mWeatherInfoListener = weatherInfoListener;
	}

	//天气监听器接口
	public interface WeatherInfoListener {
		public void onGetWeatherInfo(String weatherInfo);
	}

}
