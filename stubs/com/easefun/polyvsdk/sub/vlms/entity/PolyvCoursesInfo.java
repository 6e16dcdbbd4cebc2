package com.easefun.polyvsdk.sub.vlms.entity;

/**
 * Stand-in for the video SDK's course list entity (the SDK is served by no registry).
 */
public class PolyvCoursesInfo {

    public static class Course {
        public String course_id;
        public String summary;
        public String title;
        public String is_free;
        public float price;
        public int student_count;
        public String cover_image;
    }
}
