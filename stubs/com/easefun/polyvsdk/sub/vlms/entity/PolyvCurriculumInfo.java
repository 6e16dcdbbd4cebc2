package com.easefun.polyvsdk.sub.vlms.entity;

/**
 * Stand-in for the video SDK's curriculum entity (the SDK is served by no registry).
 */
public class PolyvCurriculumInfo {

    public static class Lecture {
    }
}
