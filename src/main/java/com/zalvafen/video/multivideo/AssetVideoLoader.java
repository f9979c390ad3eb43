package com.zalvafen.video.multivideo;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a list of videos from a text file in the assets: one video a line, its title and its
 * address separated by a comma. Blank lines and lines starting with '#' are skipped.
 */
public class AssetVideoLoader {

    public static List<Video> loadVideoList(Context context, String fileName) {
        List<Video> videos = new ArrayList<Video>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int comma = line.indexOf(',');
                if (line.length() == 0 || line.startsWith("#") || comma < 0) {
                    continue;
                }
                videos.add(new Video(line.substring(0, comma).trim(), line.substring(comma + 1).trim()));
            }
        } catch (IOException e) {
            DebugLog.d("AssetVideoLoader", "no video list " + fileName + ": " + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return videos;
    }
}
