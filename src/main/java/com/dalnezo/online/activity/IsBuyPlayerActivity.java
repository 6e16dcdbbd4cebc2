package com.dalnezo.online.activity;

/**
 * The buyer's player: its info page has the bridge, and picking a lesson there switches to it.
 */
public class IsBuyPlayerActivity extends VisitPlayerActivity {

    /**
     * Switches this player to the picked lesson. Only vid, infoUrl and title are read.
     */
    public void dealVid(int isBuy, String vid, String infoUrl, String bgUrl, String coverUrl, int status, String title,
                        int babyNum, int totalCourse, int updateCourse, String userId) {
        showLesson(vid, infoUrl, title);
    }
}
