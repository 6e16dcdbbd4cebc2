/*
 * Reads a whole text file from the app's assets into one string, for callers such as the JSON
 * parser.
 */
package com.dalnezo.online.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // Uses the platform default charset; the reader and its asset stream close when it ends.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            // readLine drops line breaks, so lines are joined with nothing between them; JSON
            // still parses, because newlines there are only whitespace.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // A missing or unreadable asset is only printed, and whatever was read so far is
            // returned, which may be an empty string.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
