/*
 * Request body for one page of a category: device, category and page, all as strings.
 */
package com.belnonor.videoapp.models;

public class GetVideoModel {
    private String device_id, cat_id, page_id;

    public GetVideoModel(String device_id, String cat_id, String page_id) {
        this.device_id = device_id;
        this.cat_id = cat_id;
        this.page_id = page_id;
    }
}
