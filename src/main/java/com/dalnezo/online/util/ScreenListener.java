/*
 * Callbacks for switching to portrait or landscape, and for going back.
 */
package com.dalnezo.online.util;

public interface ScreenListener {
    void onPortrait();

    void onLandscape();

    void onBack();

}
