/*
 * Holds the data for one course, filled either by the full constructor or field by field, and
 * passes between Android components as a Parcelable. Only course_id, summary, title, is_free,
 * price, student_count and cover_image cross a parcel; every other field comes back as null or 0.
 */
package com.dalnezo.online.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Course implements Parcelable {
    public String summary; // 简介
    public int avg_rating; // 平均评分
    public String cover_image; // 课程封面
    public int review_count; // 评论数
    public String keyword; // 关键字
    public String category_id; // 分类ID
    public String title; // 课程名
    public float price; // 价格
    public String is_free_vip;// 是否为会员免费
    public int validity; // 有效期
    public int student_count; // 学习数
    public String subtitle;// 课程副标题
    public String course_id;  // 课程id
    public String course_type; // 课程类型
    public String is_free;// 是否免费

    public Course(String summary, int avg_rating, String cover_image, int review_count, String keyword, String category_id, String title, float price, String is_free_vip, int validity, int student_count, String subtitle, String course_id, String course_type, String is_free) {
        this.summary = summary;
        this.avg_rating = avg_rating;
        this.cover_image = cover_image;
        this.review_count = review_count;
        this.keyword = keyword;
        this.category_id = category_id;
        this.title = title;
        this.price = price;
        this.is_free_vip = is_free_vip;
        this.validity = validity;
        this.student_count = student_count;
        this.subtitle = subtitle;
        this.course_id = course_id;
        this.course_type = course_type;
        this.is_free = is_free;
    }

    /**
     * This leaves every field at null or 0 and is used by CREATOR before it reads the parcel.
     */
    public Course() {
    }

    @Override
    public String toString() {
        return "Course{" +
                "summary='" + summary + '\'' +
                ", avg_rating=" + avg_rating +
                ", cover_image='" + cover_image + '\'' +
                ", review_count=" + review_count +
                ", keyword='" + keyword + '\'' +
                ", category_id='" + category_id + '\'' +
                ", title='" + title + '\'' +
                ", price=" + price +
                ", is_free_vip='" + is_free_vip + '\'' +
                ", validity=" + validity +
                ", student_count=" + student_count +
                ", subtitle='" + subtitle + '\'' +
                ", course_id='" + course_id + '\'' +
                ", course_type='" + course_type + '\'' +
                ", is_free='" + is_free + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Values are written in a fixed order that createFromParcel must read back in exactly;
        // reordering either side would give fields the wrong values or break the read.
        parcel.writeString(course_id);
        parcel.writeString(summary);
        parcel.writeString(title);
        parcel.writeString(is_free);
        parcel.writeFloat(price);
        parcel.writeInt(student_count);
        parcel.writeString(cover_image);
    }

    /**
     * Android looks for a static field named CREATOR to rebuild a Parcelable, so this name must
     * stay as it is.
     */
    public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }

        @Override
        public Course createFromParcel(Parcel parcel) {
            // The read order mirrors writeToParcel: course_id, summary, title, is_free, price,
            // student_count, cover_image.
            Course course = new Course();
            course.course_id = parcel.readString();
            course.summary = parcel.readString();
            course.title = parcel.readString();
            course.is_free = parcel.readString();
            course.price = parcel.readFloat();
            course.student_count = parcel.readInt();
            course.cover_image = parcel.readString();
            return course;
        }

    };
}
