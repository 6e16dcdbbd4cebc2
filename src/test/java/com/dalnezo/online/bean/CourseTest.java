/*
 * Checks that a Course survives being put in a Bundle, written to a Parcel and read back,
 * comparing seven of its fields.
 */
package com.dalnezo.online.bean;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Test
    public void bundleRoundTripGivesCourseWithSevenFields() {
        // By position, "cover.png" is the third argument, 19.5f the eighth, 120 the eleventh,
        // "c42" the thirteenth and "1" the last; the asserts below expect each in its named field.
        Course course = new Course("summary", 5, "cover.png", 9, "key", "cat", "Title", 19.5f, "0", 30,
                120, "sub", "c42", "video", "1");
        Bundle bundle = new Bundle();
        bundle.putParcelable("course", course);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Writing leaves the position at the end; it must be rewound to 0 or readBundle would read
        // past the data.
        parcel.setDataPosition(0);
        // Course's class loader lets the bundle unmarshal the Course it holds.
        Bundle read = parcel.readBundle(Course.class.getClassLoader());
        parcel.recycle();
        Course back = read.getParcelable("course");
        assertEquals("c42", back.course_id);
        assertEquals("summary", back.summary);
        assertEquals("Title", back.title);
        assertEquals("1", back.is_free);
        assertEquals(19.5f, back.price, 0f);
        assertEquals(120, back.student_count);
        assertEquals("cover.png", back.cover_image);
    }
}
