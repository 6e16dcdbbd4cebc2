package com.autonavi.amap.navicore;

/**
 * Stand-in for the navigation engine's native side (com.autonavi.amap.navicore), which can't run here: a plain data
 * class with the fields the project reads.
 */
public class InitConfig {
	public String rootPath;
	public String configFilePath;
	public String configFileContent;
	public String dataFilePath;
	public String p3dCrossPath;
	public String deviceID;
	public String userCode;
	public String password;
	public String userBatch;
	public String naviPath;
	public String cachePath;
	public String resPath;
	public String appKey;
	public String motorUserCode;
	public String motorPassword;
}
