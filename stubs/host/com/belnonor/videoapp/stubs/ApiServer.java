// Replacement for the app's API server, which can't be had here. It serves every endpoint of ApiHelper on
// 127.0.0.1 from stubs/host/data.json and stubs/host/media/, and keeps likes, views and registered devices in
// memory. Every answer is {"response_code": "1" or "0", "response_obj": ...}; "0" for an unknown category or
// video, or a missing field.
package com.belnonor.videoapp.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiServer {
    static class Video {
        String video_id, video_title;
        int like_count, view_count;
        transient Set<String> likedBy = new HashSet<>();
    }

    static class Category {
        int id;
        String name;
        List<Video> videos;
    }

    static class Data {
        int page_size, popular_size;
        String thumb_image, video_path;
        List<Category> categories;
    }

    private final File dir;
    private final Data data;
    private final Map<String, Video> videos = new LinkedHashMap<>();
    /** The body of each device's last captureinfo, by device id. */
    public final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private HttpServer server;
    private String root;

    public ApiServer(File dir) throws IOException {
        this.dir = dir;
        data = new Gson().fromJson(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8), Data.class);
        for (Category category : data.categories) {
            for (Video video : category.videos) {
                videos.put(video.video_id, video);
            }
        }
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL of the API. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return root + "api/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
        String type = "text/plain";
        int status = 404;
        File media = new File(dir, path.substring(1));
        if (path.startsWith("/media/") && media.isFile()) {
            body = Files.readAllBytes(media.toPath());
            type = path.endsWith(".png") ? "image/png" : "video/mp4";
            status = 200;
        } else if (path.startsWith("/api/")) {
            JsonObject answer = new JsonObject();
            try {
                JsonObject request = "POST".equals(exchange.getRequestMethod())
                        ? JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject()
                        : new JsonObject();
                JsonElement result = answer(path.substring(5), request);
                if (result != null) {
                    answer.addProperty("response_code", "1");
                    answer.add("response_obj", result);
                }
            } catch (RuntimeException e) {
                answer.addProperty("response_code", "0");
                answer.addProperty("response_obj", String.valueOf(e.getMessage()));
            }
            if (answer.has("response_code")) {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json";
                status = 200;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The response_obj of an endpoint, or null for an unknown endpoint. */
    private JsonElement answer(String endpoint, JsonObject request) {
        JsonObject result = new JsonObject();
        JsonArray items = new JsonArray();
        switch (endpoint) {
            case "categories":
                for (Category category : data.categories) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", category.id);
                    item.addProperty("name", category.name);
                    item.addProperty("video_count", category.videos.size());
                    item.addProperty("thumb_image", root + data.thumb_image);
                    items.add(item);
                }
                return items;
            case "getvideos": {
                String device = field(request, "device_id");
                int catId = Integer.parseInt(field(request, "cat_id"));
                int page = Integer.parseInt(field(request, "page_id"));
                Category category = data.categories.stream().filter(c -> c.id == catId).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("unknown category " + catId));
                if (page < 0) {
                    throw new IllegalArgumentException("bad page " + page);
                }
                for (int i = page * data.page_size; i < Math.min(category.videos.size(), (page + 1) * data.page_size); i++) {
                    items.add(json(category.videos.get(i), device));
                }
                result.addProperty("total_videos", category.videos.size());
                result.add("cat_item", items);
                return result;
            }
            case "popularvideos": {
                List<Video> all = new ArrayList<>(videos.values());
                all.sort((a, b) -> b.view_count - a.view_count);
                for (Video video : all.subList(0, Math.min(data.popular_size, all.size()))) {
                    items.add(json(video, null));
                }
                result.add("videos", items);
                return result;
            }
            case "likevideo": {
                String device = field(request, "device_id");
                Video video = video(field(request, "video_id"));
                if (!video.likedBy.remove(device)) {
                    video.likedBy.add(device);
                }
                result.addProperty("is_liked", video.likedBy.contains(device));
                result.addProperty("likecount", video.like_count + video.likedBy.size());
                return result;
            }
            case "getlikesviews": {
                String device = field(request, "device_id");
                for (JsonElement id : JsonParser.parseString(field(request, "videos_id")).getAsJsonArray()) {
                    items.add(json(video(id.getAsString()), device));
                }
                return items;
            }
            case "videoview": {
                Video video = video(field(request, "video_id"));
                video.view_count++;
                result.addProperty("video_id", video.video_id);
                result.addProperty("view_count", video.view_count);
                return result;
            }
            case "captureinfo":
                for (String name : new String[]{"gcm_id", "device_id", "device_os", "os_version", "app_version"}) {
                    field(request, name);
                }
                devices.put(field(request, "device_id"), request);
                return request;
            default:
                return null;
        }
    }

    private static String field(JsonObject request, String name) {
        JsonElement value = request.get(name);
        if (value == null || value.isJsonNull()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value.getAsString();
    }

    private Video video(String id) {
        Video video = videos.get(id);
        if (video == null) {
            throw new IllegalArgumentException("unknown video " + id);
        }
        return video;
    }

    private JsonObject json(Video video, String device) {
        JsonObject item = new JsonObject();
        item.addProperty("video_id", video.video_id);
        item.addProperty("video_title", video.video_title);
        item.addProperty("video_path", root + data.video_path);
        item.addProperty("video_thumb_image", root + data.thumb_image);
        item.addProperty("like_count", video.like_count + video.likedBy.size());
        item.addProperty("view_count", video.view_count);
        item.addProperty("is_liked", device != null && video.likedBy.contains(device));
        return item;
    }
}
