/*
 * Fetches one playlist's items with a GET and turns them into Video objects inside a
 * ResponsePackage. getVideos hands part, playlistId and maxResults to the inherited get and reads
 * the body as JSON. An error member gives ERROR_EXECUTION. Otherwise each usable item's snippet
 * yields title, description, thumbnails and resourceId.videoId. No usable item gives EMPTY. A null
 * body and any parse failure are caught and returned as ERROR_EXECUTION with the exception.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.libcore.services.RestServiceHadler;
import com.belnono.utpl.models.Thumbnails;
import com.belnono.utpl.models.Video;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the channel's playlist from the video API (YouTube Data API v3 playlistItems, base URL
 * from system property utpl.video.url) with a GET, outside the university JSON envelope.
 */
public class VideoService extends RestServiceHadler {

    /**
     * Read once when the class loads; setting the system property replaces the default base.
     */
    protected static final String BASE_URL = System.getProperty("utpl.video.url", "https://www.googleapis.com/youtube/v3/");
    static final String PLAYLIST_ITEMS = "playlistItems";

    public VideoService() {
        super(BASE_URL);
    }

    /**
     * OK with the videos of the playlist, at most max of them, in playlist order; EMPTY when the
     * playlist has none. Items without a thumbnail (deleted or private videos) are left out.
     */
    public ResponsePackage getVideos(String playlistId, String max) {
        try {
            // LinkedHashMap keeps the parameters in insertion order.
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("part", "snippet");
            params.put("playlistId", playlistId);
            params.put("maxResults", max);

            String body = get(PLAYLIST_ITEMS, params);
            // Turning a missing body into an exception sends it through the same catch as other
            // failures.
            if (body == null) {
                throw new IOException("No answer from the video service");
            }

            JSONObject result = new JSONObject(body);
            // The error member is only logged; the package carries no exception in this case.
            if (result.has("error")) {
                Log.d("VideoService::getVideos error: " + result.get("error"));
                return new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, null);
            }

            Gson gson = new Gson();
            List<Video> videos = new ArrayList<>();
            JSONArray items = result.optJSONArray("items");
            // When items is absent the loop does not run and the result is EMPTY.
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject snippet = items.getJSONObject(i).optJSONObject("snippet");
                // Skipping here keeps one malformed item from failing the whole list.
                if (snippet == null || snippet.optJSONObject("thumbnails") == null) {
                    continue;
                }
                Thumbnails thumbnails = gson.fromJson(snippet.getJSONObject("thumbnails").toString(), Thumbnails.class);
                // For example, three items where one lacks the default thumbnail yield two videos.
                if (thumbnails.getDef() == null) {
                    continue;
                }
                // Without resourceId the video is still added, with a null id.
                JSONObject resource = snippet.optJSONObject("resourceId");
                videos.add(new Video(
                        snippet.optString("title"),
                        snippet.optString("description"),
                        thumbnails,
                        resource != null ? resource.optString("videoId") : null));
            }

            // Also reached when every item was skipped.
            if (videos.isEmpty()) {
                return new ResponsePackage<>(ResponseType.EMPTY, null, null);
            }
            return new ResponsePackage<>(ResponseType.OK, videos, null);

        } catch (Exception e) {
            // Catches JSON and Gson failures as well as the IOException thrown above.
            Log.e("VideoService::getVideos ", e);
            return new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
        }
    }
}
