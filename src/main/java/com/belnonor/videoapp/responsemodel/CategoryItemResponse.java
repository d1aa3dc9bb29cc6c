/*
 * Holds one video-list row exactly as parsed from the server's JSON, with a plain getter and
 * setter for each field and no validation.
 */
package com.belnonor.videoapp.responsemodel;

/**
 * One row of a video list: type "1" is a video, type "0" an ad placeholder whose video_id stays
 * null.
 */
public class CategoryItemResponse {
    /**
     * The counts arrive and stay as strings, so any arithmetic on likes or views must parse them
     * first. The snake_case names are the JSON keys that Gson matches field by field, so renaming
     * a field stops it being filled.
     */
    private String type, like_count, video_id, video_path, video_thumb_image, video_title, view_count;
    private boolean is_liked;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * When is_liked is absent from the JSON, the field keeps Java's default of false.
     */
    public boolean getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getVideo_thumb_image() {
        return video_thumb_image;
    }

    public void setVideo_thumb_image(String video_thumb_image) {
        this.video_thumb_image = video_thumb_image;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }
}
