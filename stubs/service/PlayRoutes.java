/* Part of the video service stand-in (see VideoService): detail, play addresses, VR, downloads, favourites, history and subscriptions. */
package service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Play authorisation and addresses come from the catalogue: a free title passes, a vip one answers
 * "must buy" (136) with its product, the product's discounts and its try-look length; each quality
 * of a title has an address of its own (/media/CONTENTID-QUALITYID.mp4), served as the placeholder
 * media file. What a user adds (favourites, history, followed series, reservations) is kept in that
 * user's lists; comments, danmaku and counters in the service's shared lists.
 */
final class PlayRoutes {
    static final int MUST_BUY = 136;

    private PlayRoutes() {
    }

    static void register(VideoService service) {
        Catalogue catalogue = new Catalogue(service);
        // a file of data/media, or the address of a title's quality (playInfo): the placeholder file
        service.path("/media/", req -> {
            Object file = service.file(req, req.path.substring(1), "video/mp4");
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            if (file != null || catalogue.title(name.replaceAll("-[^-]*$", "")) == null) {
                return file;
            }
            String media = catalogue.root().get("media").getAsString();
            return service.file(req, "media/" + media.substring(media.lastIndexOf('/') + 1), "video/mp4");
        });

        // ---- detail and playback
        service.action("user", "tysxServiceAuth", req -> {
            String contentId = req.get("contentId", req.get("contentid", ""));
            if (contentId.isEmpty()) {
                // no title: the VIP sign-up (the VIP tab's 加入), offered the catalogue's first product
                JsonObject signUp = new JsonObject();
                signUp.addProperty("productId", catalogue.root().getAsJsonObject("products").keySet().iterator().next());
                return mustBuy(catalogue, signUp);
            }
            JsonObject title = catalogue.title(contentId);
            if (title == null) {
                // a live channel of data/live.json plays free
                return LiveRoutes.channel(service, contentId) != null
                        ? VideoService.ok() : VideoService.resp(1, "节目不存在");
            }
            return Catalogue.flag(title, "vip") ? mustBuy(catalogue, title) : VideoService.ok();
        });
        service.action("play", "mobilePlayInfo", req -> play(catalogue, req.get("contentid", req.get("contentId")), false));
        service.action("play", "tryLookPlayInfo", req -> play(catalogue, req.get("contentid", req.get("contentId")), true));
        service.action("play", "DownLoadInfo", req -> play(catalogue, req.get("contentid", req.get("contentId")), false));
        service.action("program", "pinfo", req -> {
            JsonObject title = catalogue.title(req.get("contentid", req.get("contentId")));
            if (title == null) {
                return VideoService.resp(1, "节目不存在");
            }
            JsonObject info = Catalogue.item(title);
            info.addProperty("content", Catalogue.str(title, "description"));
            info.addProperty("time", Catalogue.str(title, "releasyear"));
            info.add("images", new JsonArray());
            return VideoService.info(info);
        });
        // the episodes of a series; without a series id, the catalogue filtered (PageRoutes.search)
        service.action("program", "programList", req -> episodesOrSearch(catalogue, req));
        service.action("program", "programSearch", req -> episodesOrSearch(catalogue, req));
        service.action("program", "SearchSeries", req -> {
            JsonObject series = catalogue.title(req.get("contentid"));
            JsonArray groups = new JsonArray();
            if (series != null) {
                JsonObject group = new JsonObject();
                group.addProperty("parentId", Catalogue.str(series, "contentId"));
                group.add("data", episodeItems(series, req.get("orderby", "")));
                groups.add(group);
            }
            JsonObject info = new JsonObject();
            info.add("data", groups);
            return VideoService.info(info);
        });
        // related titles: the same category first, then the rest, never the title itself
        service.action("newRecommend", "recommendForDetail", req -> related(catalogue, req.get("contentId", req.get("contentid")),
                req.getInt("count", 6)));
        service.action("program", "likeProgram", req -> related(catalogue, req.get("contentId", req.get("contentid")),
                req.getInt("count", 6)));
        service.action("index", "get4GNoticeInfo", req -> VideoService.info(catalogue.root().get("notice4G")));
        // no title of the catalogue has popup interactions
        service.action("action", "getContentInteract", req -> VideoService.info(new JsonArray()));
        service.action("action", "addContentInteract", req -> VideoService.resp(1, "互动不存在"));
        service.action("action", "isInvolved", req -> {
            JsonObject info = new JsonObject();
            info.addProperty("isInvolved", false);
            return VideoService.info(info);
        });
        service.action("action", "getcount", req -> count(service, req.get("contentId"), req.get("flag"), 0));
        service.action("action", "addcount", req -> count(service, req.get("contentId"), req.get("flag"), Math.max(1, req.getInt("count", 1))));

        // ---- danmaku: the minute of the video from startTime
        service.action("comment", "getBarrage", req -> {
            int from = req.getInt("startTime", 0);
            JsonArray danmakus = new JsonArray();
            for (JsonObject one : copy(service.shared.list("danmaku"))) {
                int time = one.get("time").getAsInt();
                if (Catalogue.str(one, "contentId").equals(req.get("contentId")) && time >= from && time < (from / 60 + 1) * 60) {
                    danmakus.add(one);
                }
            }
            JsonObject info = new JsonObject();
            info.add("danmakus", danmakus);
            return VideoService.info(info);
        });
        service.action("comment", "addBarrage", req -> {
            if (req.get("text", "").trim().isEmpty()) {
                return VideoService.resp(1, "弹幕内容不能为空");
            }
            VideoService.User user = req.user();
            JsonObject one = new JsonObject();
            one.addProperty("id", false);
            one.addProperty("contentId", req.get("contentId", ""));
            one.addProperty("text", req.get("text"));
            one.addProperty("time", req.getInt("timePoint", 0));
            one.addProperty("color", req.getInt("color", 0xffffff));
            one.addProperty("location", req.getInt("location", 0));
            one.addProperty("userId", user.uid);
            one.addProperty("userName", user.fields.getOrDefault("nickname", "游客"));
            service.shared.list("danmaku").add(one);
            return VideoService.ok();
        });
        service.action("comment", "reportBarrage", req -> VideoService.ok());

        // ---- comments of a title, everyone's
        service.action("comment", "getCommentList_v2", req -> comments(service, req.get("rid"), req.getInt("page", 1), req.getInt("psize", 10)));
        service.action("comment", "getCommentList_new", req -> comments(service, req.get("rid"), req.getInt("page", 1), req.getInt("psize", 10)));
        service.action("comment", "addComment_v2", req -> addComment(service, req));
        service.action("comment", "addComment_new", req -> addComment(service, req));
        service.action("comment", "getUserComments", req -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject one : copy(service.shared.list("comments"))) {
                if (Catalogue.str(one, "uid").equals(req.user().uid)
                        && (req.get("commentType") == null || req.get("commentType").equals(Catalogue.str(one, "commentType")))) {
                    mine.add(0, one);
                }
            }
            return commentPage(mine, 1, req.getInt("psize", 10));
        });

        // ---- favourites (收藏)
        service.action("action", "addfavourite_v2", req -> {
            VideoService.User user = req.user();
            JsonObject title = catalogue.title(req.get("contentid", req.get("contentId")));
            if (title == null) {
                return VideoService.resp(1, "节目不存在");
            }
            List<JsonObject> favourites = user.list("favourites");
            synchronized (favourites) {
                favourites.removeIf(one -> Catalogue.str(one, "contentId").equals(Catalogue.str(title, "contentId")));
                JsonObject one = Catalogue.item(title);
                // a category name marks an episode, which the list folds into its series
                if (!one.has("parentId")) {
                    one.remove("categoryName");
                }
                one.addProperty("contentType", req.get("contentType", Catalogue.str(title, "contenttype")));
                one.addProperty("time", System.currentTimeMillis());
                favourites.add(0, one);
            }
            return VideoService.ok();
        });
        service.action("action", "favouritelist_v2", req -> {
            List<JsonObject> listed = new ArrayList<>();
            for (JsonObject one : copy(req.user().list("favourites"))) {
                if (req.get("contentType") == null || req.get("contentType").equals(Catalogue.str(one, "contentType"))) {
                    listed.add(one);
                }
            }
            JsonObject page = VideoService.page(listed, req.getInt("pno", 1), req.getInt("psize", 20));
            JsonObject info = new JsonObject();
            info.add("data", page.get("info"));
            info.addProperty("total", listed.size());
            page.add("info", info);
            return page;
        });
        service.action("action", "delfavourites_v2", req -> remove(req.user().list("favourites"), req.get("contentids"), req.get("contentType")));
        service.action("action", "checkProgramInCollect", req -> {
            JsonObject info = new JsonObject();
            info.addProperty("in", has(req.user().list("favourites"), req.get("contentid")) ? 1 : 0);
            return VideoService.info(info);
        });

        // ---- watch history
        service.action("action", "addplayed_v2", req -> {
            VideoService.User user = req.user();
            String contentId = req.get("contentId", req.get("contentid"));
            JsonObject title = catalogue.title(contentId);
            if (title == null) {
                return VideoService.resp(1, "节目不存在");
            }
            // a series keeps one entry, its last episode
            String parentId = req.get("parentId", Catalogue.str(title, "parentId"));
            List<JsonObject> history = user.list("history");
            synchronized (history) {
                history.removeIf(one -> Catalogue.str(one, "contentId").equals(contentId)
                        || !parentId.isEmpty() && parentId.equals(Catalogue.str(one, "parentId")));
                JsonObject one = new JsonObject();
                one.addProperty("contentId", contentId);
                one.addProperty("parentId", parentId);
                one.addProperty("contentType", req.get("contentType", "1"));
                one.addProperty("contentName", Catalogue.str(title, "title"));
                one.addProperty("title", Catalogue.str(title, "title"));
                one.addProperty("time", System.currentTimeMillis());
                one.addProperty("playedtime", req.getInt("playedtime", req.getInt("progressTime", 0)));
                one.addProperty("length", title.has("length") ? title.get("length").getAsLong() : 0);
                one.addProperty("himgM7", Catalogue.str(title, "cover"));
                one.addProperty("himgM8", Catalogue.str(title, "cover"));
                one.addProperty("indexid", req.get("indexid", Catalogue.str(title, "seriesId")));
                // what a tap on the record opens: the title's page
                one.addProperty("clickType", 0);
                one.addProperty("clickParam", Catalogue.str(title, "clickParam"));
                history.add(0, one);
            }
            return VideoService.ok();
        });
        service.action("action", "playedlist_v3", req -> VideoService.page(copy(req.user().list("history")),
                req.getInt("pno", 1), req.getInt("psize", 20)));
        service.action("action", "delplayed_v2", req -> remove(req.user().list("history"), req.get("contentids"), null));
        service.action("action", "playedTime_v2", req -> {
            JsonArray times = new JsonArray();
            List<String> ids = ids(req.get("contentIds"));
            List<String> parents = ids(req.get("parentIds"));
            for (JsonObject one : copy(req.user().list("history"))) {
                if (ids.contains(Catalogue.str(one, "contentId")) || parents.contains(Catalogue.str(one, "parentId"))) {
                    times.add(one);
                }
            }
            return VideoService.info(times);
        });

        // ---- fans of a title (addFavProgram …): the user's mark, counted over all users
        service.action("action", "addFavProgram", req -> add(req.user().list("fans"), req.get("contentId")));
        service.action("action", "delFavProgram", req -> remove(req.user().list("fans"), req.get("contentIds"), null));
        service.action("action", "getFavProgram", req -> {
            JsonArray states = new JsonArray();
            for (String id : ids(req.get("contentIds"))) {
                JsonObject one = new JsonObject();
                one.addProperty("contentId", id);
                one.addProperty("state", has(req.user().list("fans"), id) ? 1 : 0);
                states.add(one);
            }
            return VideoService.info(states);
        });
        service.action("action", "getFavProgramCount", req -> VideoService.info(counts(service, "fans", req.get("contentIds"), "contentId")));
        service.action("action", "getFavProgramList", req -> {
            JsonArray items = new JsonArray();
            for (JsonObject one : copy(req.user().list("fans"))) {
                JsonObject title = catalogue.title(Catalogue.str(one, "contentId"));
                if (title != null) {
                    items.add(Catalogue.item(title));
                }
            }
            JsonObject info = new JsonObject();
            info.add("data", items);
            info.addProperty("total", items.size());
            return VideoService.info(info);
        });

        // ---- followed series (追剧)
        service.action("subScribe", "addSubInfo", req -> add(req.user().list("follows"), req.get("contentId")));
        service.action("subScribe", "delSubInfo", req -> remove(req.user().list("follows"), req.get("contentIds"), null));
        service.action("subScribe", "getSubInfoByUid", req -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject one : copy(req.user().list("follows"))) {
                JsonObject title = catalogue.title(Catalogue.str(one, "contentId"));
                if (title != null) {
                    JsonObject item = Catalogue.item(title);
                    item.addProperty("seriesCount", title.has("seriescount") ? title.get("seriescount").getAsInt() : 0);
                    item.addProperty("nowseriesCount", title.has("nowseriescount") ? title.get("nowseriescount").getAsInt() : 0);
                    items.add(item);
                }
            }
            JsonObject page = VideoService.page(items, req.getInt("page", 1), req.getInt("size", 20));
            JsonObject info = new JsonObject();
            info.add("data", page.get("info"));
            info.addProperty("total", items.size());
            page.add("info", info);
            return page;
        });
        service.action("subScribe", "isUserSub", req -> {
            JsonArray states = new JsonArray();
            for (String id : ids(req.get("contentIds"))) {
                JsonObject one = new JsonObject();
                one.addProperty("contentId", id);
                one.addProperty("isSub", has(req.user().list("follows"), id) ? 1 : 0);
                states.add(one);
            }
            return VideoService.info(states);
        });
        service.action("action", "getFawatchingCount", req -> VideoService.info(counts(service, "follows", req.get("contentId"), "id")));

        // ---- reservations of coming titles (预约)
        service.action("prevue", "appoint", req -> {
            for (String id : ids(req.get("contentIds"))) {
                add(req.user().list("prevues"), id);
            }
            return VideoService.ok();
        });
        service.action("prevue", "cancelAppoint", req -> remove(req.user().list("prevues"), req.get("contentIds"), null));
        service.action("prevue", "getStatus", req -> {
            JsonArray states = new JsonArray();
            for (String id : ids(req.get("contentIds"))) {
                JsonObject one = new JsonObject();
                one.addProperty("contentId", id);
                one.addProperty("isApoint", has(req.user().list("prevues"), id) ? 1 : 0);
                states.add(one);
            }
            return VideoService.info(states);
        });
        service.action("prevue", "getCounts", req -> VideoService.info(counts(service, "prevues", req.get("contentIds"), "id")));
        // a reserved title that the catalogue holds is online under its own id
        service.action("prevue", "getOnlineIds", req -> {
            JsonArray online = new JsonArray();
            for (String id : ids(req.get("contentIds"))) {
                JsonObject one = new JsonObject();
                one.addProperty("prevue", id);
                one.addProperty("online", catalogue.title(id) != null ? id : "");
                online.add(one);
            }
            return VideoService.info(online);
        });

        // ---- columns (栏目) and the user's own (subscribing is an order: PayRoutes refuses it)
        service.action("subScribe", "getList", req -> VideoService.info(catalogue.root().get("columns")));
        service.action("subScribe", "getInfoByUID", req -> {
            JsonArray mine = new JsonArray();
            for (JsonElement column : catalogue.root().getAsJsonArray("columns")) {
                if (has(req.user().list("columns"), Catalogue.str(column.getAsJsonObject(), "productId"))) {
                    mine.add(column);
                }
            }
            return VideoService.info(mine);
        });
        service.action("subScribe", "unSubscribe", req -> remove(req.user().list("columns"), req.get("projectid"), null));

    }

    // ---- playing

    /** The play (or download) info of a title; a vip one must be bought unless only its try-look is asked for. */
    static JsonObject play(Catalogue catalogue, String contentId, boolean tryLook) throws IOException {
        JsonObject title = catalogue.title(contentId);
        if (title == null) {
            return VideoService.resp(1, "节目不存在");
        }
        boolean vip = Catalogue.flag(title, "vip");
        if (vip && !tryLook) {
            return mustBuy(catalogue, title);
        }
        int length = title.has("length") ? title.get("length").getAsInt() : 0;
        if (tryLook && title.has("tryLookLength")) {
            length = title.get("tryLookLength").getAsInt();
        }
        return VideoService.info(playInfo(catalogue, title, length));
    }

    /** 136 with the title's product (chargePolicys) and how long it may be watched first. */
    static JsonObject mustBuy(Catalogue catalogue, JsonObject title) throws IOException {
        JsonObject out = VideoService.resp(MUST_BUY, "该节目需要订购后观看");
        JsonObject info = new JsonObject();
        int tryLook = title.has("tryLookLength") ? title.get("tryLookLength").getAsInt() : 0;
        // 2: it may be watched for trySeeLength first (the only flag the app plays a trial for)
        info.addProperty("trySeeFlag", tryLook > 0 ? 2 : 0);
        info.addProperty("trySeeLength", tryLook);
        JsonArray policies = new JsonArray();
        JsonElement product = catalogue.root().getAsJsonObject("products").get(Catalogue.str(title, "productId"));
        if (product != null) {
            JsonObject policy = product.getAsJsonObject().deepCopy();
            // the product's discounts (Alipay's month, season and year) go with the reply, not the policy
            JsonElement discount = policy.remove("thirdPayDiscount");
            if (discount != null) {
                info.add("thirdPayDiscount", discount);
            }
            policies.add(policy);
        }
        info.add("chargePolicys", policies);
        out.add("info", info);
        return out;
    }

    /** The play info: the title and one address a quality, each the placeholder file. */
    static JsonObject playInfo(Catalogue catalogue, JsonObject title, int length) throws IOException {
        JsonObject info = new JsonObject();
        info.addProperty("title", Catalogue.str(title, "title"));
        info.addProperty("productid", Catalogue.str(title, "productId"));
        info.add("viewPoints", new JsonArray());
        // 1: the title takes danmaku
        info.addProperty("barrage", Catalogue.flag(title, "barrage") ? 1 : 0);
        JsonArray videos = new JsonArray();
        String media = catalogue.root().get("media").getAsString();
        for (JsonElement quality : catalogue.root().getAsJsonArray("qualities")) {
            JsonObject video = quality.getAsJsonObject().deepCopy();
            // an address of its own (the placeholder file, served by /media/): downloads and definitions differ
            String url = media.substring(0, media.lastIndexOf('/') + 1) + Catalogue.str(title, "contentId") + "-"
                    + Catalogue.str(video, "qualityid") + ".mp4";
            video.addProperty("length", length);
            video.addProperty("playUrl", url);
            video.addProperty("downloadUrl", url);
            videos.add(video);
        }
        info.add("videos", videos);
        return info;
    }

    // ---- lists of titles

    static Object episodesOrSearch(Catalogue catalogue, VideoService.Req req) throws IOException {
        JsonObject series = catalogue.title(req.get("contentid"));
        if (series == null || !series.has("episodes")) {
            return PageRoutes.search(catalogue, req);
        }
        JsonArray episodes = episodeItems(series, req.get("orderby", ""));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement episode : episodes) {
            all.add(episode.getAsJsonObject());
        }
        JsonObject page = VideoService.page(all, req.getInt("pno", 1), req.getInt("psize", 1000));
        JsonObject info = new JsonObject();
        info.addProperty("total", all.size());
        info.add("data", page.get("info"));
        page.add("info", info);
        return page;
    }

    /** A series' episodes as list items, by seriesId ("… desc" turns the order round). */
    static JsonArray episodeItems(JsonObject series, String orderby) throws IOException {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement episode : Catalogue.episodes(series)) {
            JsonObject item = Catalogue.item(series);
            item.remove("seriescount");
            for (java.util.Map.Entry<String, JsonElement> field : episode.getAsJsonObject().entrySet()) {
                item.add(field.getKey(), field.getValue());
            }
            item.addProperty("parentId", Catalogue.str(series, "contentId"));
            item.addProperty("seriescount", Catalogue.episodes(series).size());
            items.add(item);
        }
        items.sort((a, b) -> Integer.compare(a.get("seriesId").getAsInt(), b.get("seriesId").getAsInt()));
        if (orderby.toLowerCase().contains("desc")) {
            java.util.Collections.reverse(items);
        }
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    static JsonObject related(Catalogue catalogue, String contentId, int count) throws IOException {
        JsonObject self = catalogue.title(contentId);
        String category = self == null ? "" : Catalogue.str(self, "categoryId");
        String own = self == null ? "" : self.has("parentId") ? Catalogue.str(self, "parentId") : Catalogue.str(self, "contentId");
        List<JsonObject> same = new ArrayList<>();
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject title : catalogue.titles()) {
            if (!Catalogue.str(title, "contentId").equals(own)) {
                (Catalogue.str(title, "categoryId").equals(category) ? same : rest).add(Catalogue.item(title));
            }
        }
        same.addAll(rest);
        JsonArray data = new JsonArray();
        same.stream().limit(Math.max(1, count)).forEach(data::add);
        JsonObject info = new JsonObject();
        info.addProperty("total", data.size());
        info.add("data", data);
        return VideoService.info(info);
    }

    // ---- comments

    static JsonObject addComment(VideoService service, VideoService.Req req) {
        String text = req.get("comment", "").trim();
        if (text.isEmpty()) {
            return VideoService.resp(1, "评论内容不能为空");
        }
        VideoService.User user = req.user();
        List<JsonObject> comments = service.shared.list("comments");
        JsonObject one = new JsonObject();
        one.addProperty("rid", req.get("rid", ""));
        one.addProperty("commentType", req.get("commentType", ""));
        one.addProperty("uid", user.uid);
        one.addProperty("comment", text);
        one.addProperty("userName", user.fields.getOrDefault("nickname", "游客"));
        one.addProperty("RName", req.get("rname", ""));
        one.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        one.addProperty("grade", req.get("grade", "1"));
        one.addProperty("level", 1);
        // a top-level comment, as CommentAdapter lists it (sort 9999)
        one.addProperty("sort", 9999);
        one.add("replyInfos", new JsonArray());
        // a reply names the comment it answers
        String parent = req.get("parentId", "");
        for (JsonObject other : copy(comments)) {
            if (!parent.isEmpty() && parent.equals(Catalogue.str(other, "id"))) {
                one.addProperty("reply", Catalogue.str(other, "comment"));
                one.addProperty("replyer", Catalogue.str(other, "userName"));
            }
        }
        // numbered and listed in one step, so comments sent at once each get a number of their own
        // and the list (newest first) keeps the order of their numbers
        synchronized (comments) {
            one.addProperty("id", String.valueOf(comments.size() + 1));
            comments.add(one);
        }
        return VideoService.info(one);
    }

    static JsonObject comments(VideoService service, String rid, int page, int size) {
        List<JsonObject> listed = new ArrayList<>();
        for (JsonObject one : copy(service.shared.list("comments"))) {
            if (Catalogue.str(one, "rid").equals(rid == null ? "" : rid)) {
                listed.add(0, one);
            }
        }
        // the app reads a title's or a chat's comments under "commentList" (ResponseInfo.getCommentList)
        JsonObject out = commentPage(listed, page, size);
        out.add("commentList", out.remove("info"));
        return out;
    }

    /** {code, total, info:{total, page, size, data}}: the newest first. */
    static JsonObject commentPage(List<JsonObject> listed, int page, int size) {
        JsonObject out = VideoService.page(listed, page, size);
        JsonObject info = new JsonObject();
        info.addProperty("total", listed.size());
        info.addProperty("page", page);
        info.addProperty("size", size);
        info.add("data", out.get("info"));
        out.add("info", info);
        return out;
    }

    // ---- helpers of the users' lists

    static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) {
            for (String id : csv.split("[,|]")) {
                if (!id.trim().isEmpty()) {
                    out.add(id.trim());
                }
            }
        }
        return out;
    }

    static List<JsonObject> copy(List<JsonObject> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    static boolean has(List<JsonObject> list, String contentId) {
        for (JsonObject one : copy(list)) {
            if (Catalogue.str(one, "contentId").equals(contentId)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject add(List<JsonObject> list, String contentId) {
        if (contentId == null || contentId.isEmpty()) {
            return VideoService.resp(1, "缺少节目");
        }
        synchronized (list) {
            if (!has(list, contentId)) {
                JsonObject one = new JsonObject();
                one.addProperty("contentId", contentId);
                one.addProperty("time", System.currentTimeMillis());
                list.add(0, one);
            }
        }
        return VideoService.ok();
    }

    /** Removes the ids (of the content type, when one is given); no ids: all of them. */
    static JsonObject remove(List<JsonObject> list, String contentIds, String contentType) {
        List<String> ids = ids(contentIds);
        synchronized (list) {
            list.removeIf(one -> (ids.isEmpty() || ids.contains(Catalogue.str(one, "contentId")))
                    && (contentType == null || contentType.isEmpty() || !one.has("contentType")
                    || contentType.equals(Catalogue.str(one, "contentType"))));
        }
        return VideoService.ok();
    }

    /** How many users have each id in their named list: [{key:id, count}]. */
    static JsonArray counts(VideoService service, String listName, String contentIds, String key) {
        JsonArray out = new JsonArray();
        for (String id : ids(contentIds)) {
            int count = 0;
            for (VideoService.User user : service.users.all()) {
                if (has(user.list(listName), id)) {
                    count++;
                }
            }
            JsonObject one = new JsonObject();
            one.addProperty(key, id);
            if (!"contentId".equals(key)) {
                one.addProperty("contentId", id);
            }
            one.addProperty("count", count);
            out.add(one);
        }
        return out;
    }

    /** The counter of a title (flag: which one), raised by add; {info:{count}}. */
    static JsonObject count(VideoService service, String contentId, String flag, int add) {
        List<JsonObject> counters = service.shared.list("counters");
        String key = contentId + "/" + flag;
        int count = 0;
        synchronized (counters) {
            JsonObject found = null;
            for (JsonObject one : counters) {
                if (key.equals(Catalogue.str(one, "key"))) {
                    found = one;
                }
            }
            if (found == null) {
                found = new JsonObject();
                found.addProperty("key", key);
                found.addProperty("count", 0);
                counters.add(found);
            }
            count = found.get("count").getAsInt() + add;
            found.addProperty("count", count);
        }
        JsonObject info = new JsonObject();
        info.addProperty("count", count);
        return VideoService.info(info);
    }


}
