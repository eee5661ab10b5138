/*
 * Stand-in for the Baidu location SDK (a device location service that is not served here): the
 * options of a LocationClient. Only the interval and the address are used by the stand-in.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	int scanSpan;
	boolean needAddress;
	boolean openGps;

	public void setLocationMode(LocationMode mode) {
		openGps = mode != LocationMode.Battery_Saving;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * Ignored here, unlike the Baidu SDK, which sets the reported coordinate system.
	 */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
