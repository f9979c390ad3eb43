/* Part of the video service stand-in (see VideoService): audio, movie book, messages, sharing, upload, settings, statistics and the H5 pages. */
package service;

import static service.LiveRoutes.o;
import static service.LiveRoutes.param;
import static service.LiveRoutes.snapshot;
import static service.LiveRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Audio (data/audio.json), the movie-book templates and works (data/moviebook.json, /telecom/), push
 * messages, sharing, update and feedback (data/messages.json), the movie-book picture upload
 * (/partner/video-create), the report-only calls and the H5 pages. What the report-only calls send is
 * kept (the last 500) and listed at /service/reports.
 */
final class MoreRoutes {
    private static final int KEPT_REPORTS = 500;
    private static final List<JsonObject> REPORTS = Collections.synchronizedList(new ArrayList<>());
    /** Works made by the movie-book upload. */
    private static final List<JsonObject> WORKS = Collections.synchronizedList(new ArrayList<>());
    /** program/addcount by content and flag. */
    private static final Map<String, Integer> COUNTS = new ConcurrentHashMap<>();

    private MoreRoutes() {
    }

    static void register(VideoService s) {
        registerAudio(s);
        registerMovieBook(s);
        registerMessagesAndSharing(s);
        registerReports(s);
        registerH5(s);
    }

    // ---------------------------------------------------------------- audio

    private static void registerAudio(VideoService s) {
        s.action("voice", "getCategories", req -> VideoService.info(audio(s).get("categories")));
        s.action("voice", "getRecommendTags", req -> {
            JsonArray tags = new JsonArray();
            for (JsonElement each : audio(s).getAsJsonArray("tags")) {
                JsonObject tag = each.getAsJsonObject();
                if (str(tag, "categoryId").equals(param(req, "categoryId"))) {
                    tags.add(o("name", str(tag, "name"), "path", str(tag, "path"), "category_id", tag.get("categoryId").getAsInt()));
                }
            }
            return VideoService.info(o("tags", tags));
        });
        s.action("voice", "getAlbumList", req -> {
            String category = param(req, "categoryId");
            String tag = param(req, "tag");
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject album : albums(s)) {
                if ((empty(category) || "0".equals(category) || category.equals(str(album, "categoryId")))
                        && (empty(tag) || tag.equals(str(album, "tag")))) {
                    found.add(albumOnly(album));
                }
            }
            JsonObject page = page(req, found);
            return VideoService.info(o("info", page.get("info"), "total", found.size()));
        });
        s.action("voice", "albumSearch", req -> {
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject album : albums(s)) {
                if (matches(album, param(req, "q"), "title", "intro")) {
                    found.add(albumOnly(album));
                }
            }
            return page(req, found);
        });
        s.action("voice", "voiceSearch", req -> {
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject album : albums(s)) {
                for (JsonElement track : tracks(album)) {
                    if (matches(track.getAsJsonObject(), param(req, "q"), "title", "album_title")) {
                        found.add(track);
                    }
                }
            }
            return page(req, found);
        });
        // an album's tracks (condition: its id), else the newest tracks of the category (any for 0), e.g. the daily feed
        s.action("voice", "hotList", req -> {
            List<JsonElement> found = new ArrayList<>();
            String condition = param(req, "condition");
            String category = param(req, "categoryid");
            boolean byAlbum = false;
            for (JsonObject album : albums(s)) {
                byAlbum |= str(album, "id").equals(condition);
            }
            for (JsonObject album : albums(s)) {
                if (byAlbum ? str(album, "id").equals(condition)
                        : empty(category) || "0".equals(category) || str(album, "categoryId").equals(category)) {
                    tracks(album).forEach(found::add);
                }
            }
            if (!byAlbum) {
                found.sort((a, b) -> str(b.getAsJsonObject(), "created_at").compareTo(str(a.getAsJsonObject(), "created_at")));
            }
            return page(req, found);
        });
        s.action("voice", "getVoiceList", req -> {
            for (JsonObject album : albums(s)) {
                if (str(album, "id").equals(param(req, "albumId"))) {
                    List<JsonElement> all = new ArrayList<>();
                    tracks(album).forEach(all::add);
                    JsonObject page = page(req, all);
                    JsonObject shown = albumOnly(album);
                    shown.add("tracks", page.get("info"));
                    return VideoService.info(o("total", all.size(), "album", shown));
                }
            }
            return VideoService.resp(1, "no such album");
        });
    }

    private static JsonObject audio(VideoService s) throws IOException {
        return s.data("audio").getAsJsonObject();
    }

    private static List<JsonObject> albums(VideoService s) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        JsonObject audio = audio(s);
        for (JsonElement each : audio.getAsJsonArray("albums")) {
            JsonObject album = each.getAsJsonObject().deepCopy();
            album.addProperty("cover", str(audio, "cover"));
            album.addProperty("playUrl", str(audio, "playUrl"));
            out.add(album);
        }
        return out;
    }

    /** An album without its tracks, with its covers and track count. */
    private static JsonObject albumOnly(JsonObject album) {
        JsonObject out = album.deepCopy();
        out.remove("tracks");
        out.remove("cover");
        out.remove("playUrl");
        out.addProperty("tracks_count", String.valueOf(album.getAsJsonArray("tracks").size()));
        out.addProperty("name", str(album, "title"));
        String cover = str(album, "cover");
        for (String size : new String[] {"small", "middle", "large"}) {
            out.addProperty("cover_url_" + size, cover);
        }
        return out;
    }

    /** The album's tracks, each with its album, cover and play addresses. */
    private static JsonArray tracks(JsonObject album) {
        JsonArray out = new JsonArray();
        for (JsonElement each : album.getAsJsonArray("tracks")) {
            JsonObject track = each.getAsJsonObject().deepCopy();
            track.addProperty("album_title", str(album, "title"));
            track.addProperty("cover_url_small", str(album, "cover"));
            track.addProperty("cover_url_middle", str(album, "cover"));
            for (String url : new String[] {"url", "play_url_32", "play_url_64"}) {
                track.addProperty(url, str(album, "playUrl"));
            }
            out.add(track);
        }
        return out;
    }

    // ---------------------------------------------------------------- movie book (/telecom/) and its upload

    private static void registerMovieBook(VideoService s) {
        s.path("/telecom/", req -> {
            JsonObject book = s.data("moviebook").getAsJsonObject();
            String call = req.path.substring("/telecom/".length());
            List<JsonElement> found = new ArrayList<>();
            switch (call) {
                case "telecom-start":
                    return VideoService.info(o("uid", param(req, "tuid"), "tuid", param(req, "tuid")));
                case "type-list":
                    return VideoService.info(o("data", book.get("types"), "total", book.getAsJsonArray("types").size()));
                case "type-temp-list":
                case "pop-temp-list":
                case "relate-temp-list":
                case "search-temp-list": {
                    String type = param(req, "type");
                    String key = param(req, "key");
                    // the related ones: the others of the template's own type
                    String related = param(req, "temp_id");
                    if (call.equals("relate-temp-list")) {
                        for (JsonElement each : book.getAsJsonArray("templates")) {
                            if (str(each.getAsJsonObject(), "contentId").equals(related)) {
                                type = str(each.getAsJsonObject(), "template_type_id");
                            }
                        }
                    }
                    for (JsonElement each : book.getAsJsonArray("templates")) {
                        JsonObject t = each.getAsJsonObject();
                        boolean ofType = call.equals("type-temp-list") || call.equals("relate-temp-list")
                                ? empty(type) || type.equals(str(t, "template_type_id")) : true;
                        if (ofType && !str(t, "contentId").equals(related) && matches(t, key, "title", "description")) {
                            found.add(t);
                        }
                    }
                    break;
                }
                case "temp-info":
                    return one(book.getAsJsonArray("templates"), req);
                case "workorder-info":
                    return one(works(book, null), req);
                case "my-workorder-list":
                    works(book, param(req, "uid")).forEach(found::add);
                    break;
                case "square-workorder-list": {
                    JsonArray all = works(book, null);
                    all.forEach(found::add);
                    if ("click".equals(param(req, "type"))) {
                        found.sort((a, b) -> b.getAsJsonObject().get("clicks").getAsInt() - a.getAsJsonObject().get("clicks").getAsInt());
                    } else {
                        found.sort((a, b) -> str(b.getAsJsonObject(), "time").compareTo(str(a.getAsJsonObject(), "time")));
                    }
                    break;
                }
                default:
                    return null;
            }
            int size = Math.max(1, intParam(req, 20, "paSize", "num", "psize", "per_num"));
            JsonObject page = VideoService.page(found, intParam(req, 1, "pa", "pno"), size);
            return VideoService.info(o("total", found.size(), "data", page.get("info")));
        });
        // the picture and words of a new work: kept as the user's work (code 2000 is the upload's success)
        s.path("/partner/video-create", req -> {
            if (req.body.length == 0 || empty(param(req, "tid"))) {
                return o("code", 4000, "msg", "no picture or template");
            }
            WORKS.add(o("contentId", "W-" + System.currentTimeMillis(), "uid", param(req, "uid"), "tuid", param(req, "tuid"),
                    "templateId", param(req, "tid"), "work_order_name", param(req, "name"), "work_order_title", param(req, "title"),
                    "playUrl", s.base + "/media/sample.mp4", "imgM7", s.base + "/img/cover.png",
                    "time", LocalDateTime.now().format(LiveRoutes.TIME), "clicks", 0, "pictureBytes", req.body.length));
            return o("code", 2000, "msg", "ok");
        });
    }

    /** The catalogue's works and those made here (of that user only, when uid is given). */
    private static JsonArray works(JsonObject book, String uid) {
        JsonArray out = new JsonArray();
        if (uid == null) {
            book.getAsJsonArray("works").forEach(out::add);
        }
        for (JsonObject made : snapshot(WORKS)) {
            if (uid == null || uid.equals(str(made, "uid"))) {
                out.add(made);
            }
        }
        return out;
    }

    private static JsonObject one(JsonArray items, VideoService.Req req) {
        String id = firstParam(req, "contentId", "id", "tid", "wid", "temp_id", "work_id");
        for (JsonElement each : items) {
            if (str(each.getAsJsonObject(), "contentId").equals(id)) {
                return VideoService.info(each);
            }
        }
        return VideoService.resp(1, "no such template");
    }

    // ---------------------------------------------------------------- messages, sharing, settings

    private static void registerMessagesAndSharing(VideoService s) {
        // the push poll lists what came after the last push the app has ("id"); with pushId it is a read receipt
        s.path("/push", req -> {
            if (param(req, "pushId") != null) {
                report(req, "push read");
                LiveRoutes.keep(req, "pushRead", param(req, "pushId"));
                return VideoService.ok();
            }
            JsonArray push = messages(s).getAsJsonArray("push");
            String last = param(req, "id");
            int from = 0;
            for (int i = 0; i < push.size(); i++) {
                if (str(push.get(i).getAsJsonObject(), "pushId").equals(last)) {
                    from = i + 1;
                }
            }
            JsonArray out = new JsonArray();
            for (int i = from; i < push.size(); i++) {
                out.add(push.get(i));
            }
            return VideoService.info(out);
        });
        s.action("play", "sharePlayInfo", req -> share(s, req, "contentName"));
        s.action("play", "videoShare", req -> share(s, req, "startTime"));
        s.action("coupon", "shareCoupon", req -> {
            String code = param(req, "couponCode");
            for (JsonObject coupon : PayRoutes.vipCoupons(s, req)) {
                if (str(coupon, "coupnNo").equals(code)) {
                    LiveRoutes.keep(req, "givenCoupons", code);
                    return VideoService.ok();
                }
            }
            return VideoService.resp(2, "no such coupon");
        });
        s.action("update", "updateApp", req -> VideoService.info(messages(s).get("update")));
        s.action("action", "appExtInfo", req -> VideoService.info(messages(s).get("appExtInfo")));
        s.action("problemBack", "problemBacks", req -> {
            String comment = param(req, "comment");
            if (empty(comment) || comment.trim().isEmpty()) {
                return VideoService.resp(1, "empty feedback");
            }
            LiveRoutes.keep(req, "feedback", null, "comment");
            return VideoService.ok();
        });
        s.action("problemBack", "getProblemBacks", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject each : snapshot(req.user().list("feedback"))) {
                list.add(o("reply_date", str(each, "time"), "user_reply_message", str(each, "comment")));
            }
            JsonObject out = VideoService.ok();
            out.add("list_arr", list);
            return out;
        });
    }

    private static JsonObject messages(VideoService s) throws IOException {
        return s.data("messages").getAsJsonObject();
    }

    private static JsonObject share(VideoService s, VideoService.Req req, String extra) throws IOException {
        String id = param(req, "contentId");
        String page = str(messages(s).getAsJsonObject("share"), "page") + "?contentId=" + (id == null ? "" : id);
        if (param(req, extra) != null && extra.equals("startTime")) {
            page += "&startTime=" + param(req, "startTime") + "&duration=" + firstParam(req, "sharedurion", "sharedDuration");
        }
        return VideoService.info(o("sharePath", page, "shareUrl", page, "playUrl", s.base + "/media/sample.mp4",
                "title", firstParam(req, "contentName", "contentId"), "pic", s.base + "/img/cover.png"));
    }

    // ---------------------------------------------------------------- report-only calls

    private static void registerReports(VideoService s) {
        s.action("writelog", null, req -> {
            report(req, "writelog/" + req.get("f", "").trim());
            return VideoService.info(o("code", 0));
        });
        s.path("/stats", req -> {
            report(req, "stats");
            return o("code", 0);
        });
        s.path("/cpl", req -> {
            report(req, "cpl");
            return "0";
        });
        s.action("comment", "addScoreOnce", req -> {
            report(req, "comment/addScoreOnce");
            return VideoService.ok();
        });
        s.action("program", "addcount", req -> {
            COUNTS.merge(param(req, "contentid") + "/" + param(req, "flag"), 1, Integer::sum);
            report(req, "program/addcount");
            return VideoService.ok();
        });
        s.action("program", "getcount", req -> {
            String id = param(req, "contentid");
            JsonArray out = new JsonArray();
            out.add(o("top", COUNTS.getOrDefault(id + "/top", 0), "down", COUNTS.getOrDefault(id + "/down", 0),
                    "score", COUNTS.getOrDefault(id + "/score", 0)));
            return VideoService.info(out);
        });
        s.path("/service/reports", req -> {
            JsonArray out = new JsonArray();
            snapshot(REPORTS).forEach(out::add);
            return out;
        });
    }

    /** Keeps what a report-only call sent: its kind, user, parameters and body. */
    private static void report(VideoService.Req req, String kind) {
        JsonObject params = new JsonObject();
        req.params.forEach(params::addProperty);
        JsonObject entry = o("kind", kind, "time", LocalDateTime.now().format(LiveRoutes.TIME), "uid", req.user().uid,
                "path", req.path, "body", req.bodyText());
        entry.add("params", params);
        synchronized (REPORTS) {
            REPORTS.add(entry);
            while (REPORTS.size() > KEPT_REPORTS) {
                REPORTS.remove(0);
            }
        }
    }

    // ---------------------------------------------------------------- H5 pages

    private static void registerH5(VideoService s) {
        VideoService.Handler html = req -> {
            req.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            return page(req.path);
        };
        for (String prefix : new String[] {"/csite/", "/zt/", "/video/", "/vr/", "/live/", "/game/", "/2016/", "/2017/"}) {
            s.path(prefix, html);
        }
    }

    /** A plain page for an H5 path: its name, what it stands for, and for billing pages the refusal. */
    private static String page(String path) {
        String name = path.replaceAll("/+$", "");
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("\\.html?$", "");
        String lower = path.toLowerCase(Locale.ROOT);
        String text;
        String script = "";
        if (lower.contains("pay") || lower.contains("vipcenter") || lower.contains("cardactivate") || lower.contains("orderflow")) {
            text = "Payment is not available: this service sells nothing.";
        } else if (lower.startsWith("/2016/yyy/")) {
            text = "Shake your phone.";
            script = "<script>function shook(r){document.getElementById('t').innerHTML='You shook it!';}"
                    + "if(window.mAndroid){mAndroid.invokeJsApi('set_shake_state','{\"callback\":\"shook\",\"state\":1}');}</script>";
        } else {
            text = "This page stands in for the service's web page " + escape(path) + ".";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(name) + "</title></head><body><h1>"
                + escape(name) + "</h1><p id=\"t\">" + text + "</p>" + script + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- helpers

    /** A page of the items: {code, msg, info, total}, by pageNo/pageSize (or their other names). */
    private static JsonObject page(VideoService.Req req, List<JsonElement> items) {
        return VideoService.page(items, intParam(req, 1, "pageNo", "pageIndex", "page"), Math.max(1, intParam(req, 10, "pageSize", "psize")));
    }

    private static boolean matches(JsonObject item, String word, String... fields) {
        if (empty(word)) {
            return true;
        }
        for (String field : fields) {
            if (str(item, field).toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static String firstParam(VideoService.Req req, String... names) {
        for (String name : names) {
            if (!empty(param(req, name))) {
                return param(req, name);
            }
        }
        return "";
    }

    private static int intParam(VideoService.Req req, int fallback, String... names) {
        try {
            String value = firstParam(req, names);
            return value.isEmpty() ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
