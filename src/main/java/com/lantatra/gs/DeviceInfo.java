/*
 * Plain holder for the device, advertising and push identifiers that SGNMobile.getDeviceInfo fills
 * in.
 */
package com.lantatra.gs;

public class DeviceInfo {
	public String os;
	public String osVersion;
	public String packageName;
	public String androidId;
	public String deviceId;
	public String deviceFamily;
	public String deviceModel;
	public String macAddress;
	
	public String idfa;
	public boolean idfaIsEnabled;
	
	public String judi;
	
	public String deviceToken;
	
}
