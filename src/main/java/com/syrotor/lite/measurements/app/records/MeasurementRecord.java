/*
 * Holds a measurement's file name, label, file path and DeviceInfo. The model, manufacturer, OS
 * version, start time and uptime getters read through to the DeviceInfo, so they throw
 * NullPointerException if it was constructed with null.
 */
package com.syrotor.lite.measurements.app.records;

import com.syrotor.lite.measurements.app.DeviceInfo;

/**
 * Data container for all info about measurement
 */
public final class MeasurementRecord 
{
	private String name;
	private String label;
	private String path;

	private DeviceInfo info;

	public MeasurementRecord(String fileName, String label, String filePath, DeviceInfo deviceInfo)
	{
		this.name = fileName;
		this.label = label;
		this.path = filePath;

		this.info = deviceInfo;
	}

	public final String getName()
	{
		return name;
	}

	public final String getLabel()
	{
		return label;
	}

	public final String getModel()
	{
		return info.getModel();
	}

	public final String getPath()
	{
		return path;
	}

	public final DeviceInfo getInfo()
	{
		return info;
	}

	public final String getManufacturer()
	{
		return info.getManufacturer();
	}

	public final String getOsVersion()
	{
		return info.getOsVersion();
	}

	public final long getStartTime()
	{
		return info.getStartTime();
	}

	public final long getUptime()
	{
		return info.getUptime();
	}
}
