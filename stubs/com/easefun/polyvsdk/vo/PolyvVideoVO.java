package com.easefun.polyvsdk.vo;

/**
 * Stand-in for the video SDK's video description (the SDK is served by no registry).
 */
public class PolyvVideoVO {
}
