package com.dalnezo.online.bean;

import android.os.Parcel;

import com.easefun.polyvsdk.sub.vlms.entity.PolyvCoursesInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Test
    public void parcelRoundTripKeepsSevenFields() {
        Course course = new Course("summary", 5, "cover.png", 9, "key", "cat", "Title", 19.5f, "0", 30,
                120, "sub", "c42", "video", "1");
        Parcel parcel = Parcel.obtain();
        course.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PolyvCoursesInfo.Course back = Course.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("c42", back.course_id);
        assertEquals("summary", back.summary);
        assertEquals("Title", back.title);
        assertEquals("1", back.is_free);
        assertEquals(19.5f, back.price, 0f);
        assertEquals(120, back.student_count);
        assertEquals("cover.png", back.cover_image);
    }
}
