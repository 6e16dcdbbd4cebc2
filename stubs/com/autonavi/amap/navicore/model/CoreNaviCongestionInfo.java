package com.autonavi.amap.navicore.model;

/**
 * Stand-in for the navigation engine's native side (com.autonavi.amap.navicore.model), which can't run here: a plain data
 * class with the fields the project reads.
 */
public class CoreNaviCongestionInfo {
}
