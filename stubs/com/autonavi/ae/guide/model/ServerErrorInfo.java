package com.autonavi.ae.guide.model;

/**
 * Stand-in for the navigation engine's native side (com.autonavi.ae.guide.model), which can't run here: a plain data
 * class with the fields the project reads.
 */
public class ServerErrorInfo {
	public String infoCode;
	public String info;
}
