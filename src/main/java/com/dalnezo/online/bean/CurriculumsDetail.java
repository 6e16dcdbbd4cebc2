/*
 * Pairs a lecture's series name, name and cover image with the Polyv SDK video and lecture objects
 * it belongs to, and has a toString for logging.
 */
package com.dalnezo.online.bean;

import com.easefun.polyvsdk.sub.vlms.entity.PolyvCurriculumInfo;
import com.easefun.polyvsdk.vo.PolyvVideoVO;

public class CurriculumsDetail {
    public String section_name; // 系列课名称
    public String name; // 课程名称
    public String cover_image; // 课程封面
    public PolyvVideoVO videoVO;
    public PolyvCurriculumInfo.Lecture lecture;

    public CurriculumsDetail(String section_name, String name, String cover_image, PolyvVideoVO videoVO, PolyvCurriculumInfo.Lecture lecture) {
        this.section_name = section_name;
        this.name = name;
        this.cover_image = cover_image;
        this.videoVO = videoVO;
        this.lecture = lecture;
    }

    /**
     * All five fields stay null until they are set directly.
     */
    public CurriculumsDetail() {
    }

    @Override
    public String toString() {
        // videoVO and lecture print through their own toString methods, or as null when unset.
        return "CurriculumDetail{" +
                "section_name='" + section_name + '\'' +
                ", name='" + name + '\'' +
                ", cover_image='" + cover_image + '\'' +
                ", videoVO=" + videoVO +
                ", lecture=" + lecture +
                '}';
    }

}
