/* Part of the video service stand-in (see VideoService): live channels, schedules and the live games. */
package service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Channels, their daily programmes and the activities of data/live.json. A programme's times are its
 * channel's day plan on the asked date, its liveType what they are now (0 past, 1 on air, 2 coming);
 * the channel's "interaction" goes with every programme, so the live page offers the channel's games
 * whenever it is opened. Votes, guesses, praise and draws are kept per user (lists "votes", "live" and
 * "draws") and counted back; an auction's bid is refused as billing refuses every purchase.
 */
final class LiveRoutes {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** Votes of every user: activityId/answerId -> count. */
    private static final Map<String, Integer> VOTES = new ConcurrentHashMap<>();
    /** Prizes drawn by every user: activityId/prizeid -> pieces. */
    private static final Map<String, Integer> DRAWN = new ConcurrentHashMap<>();
    /** Praise clicks of every user by activity. */
    private static final Map<String, Integer> PRAISE = new ConcurrentHashMap<>();

    private LiveRoutes() {
    }

    static void register(VideoService s) {
        // channels, schedules and play addresses
        s.action("program", "schedule", req -> VideoService.info(programmes(s, channel(s, param(req, "liveid")), day(param(req, "date")))));
        s.action("live", "getLiveProgram", req -> {
            JsonArray out = new JsonArray();
            for (String id : ids(param(req, "liveIds"))) {
                out.addAll(programmes(s, channel(s, id), day(param(req, "liveTime"))));
            }
            return VideoService.info(out);
        });
        s.action("program", "nowProgram", req -> {
            JsonArray out = new JsonArray();
            for (String id : ids(param(req, "liveid"))) {
                JsonObject now = onAir(s, channel(s, id), LocalDateTime.now());
                if (now != null) {
                    out.add(now);
                }
            }
            JsonObject reply = VideoService.info(out);
            reply.add("data", out);
            return reply;
        });
        s.action("program", "liveProgramInfo", req -> {
            JsonObject channel = channel(s, param(req, "liveid"));
            JsonObject now = onAir(s, channel, at(param(req, "livetime")));
            return now == null ? VideoService.resp(1, "no such channel") : VideoService.info(now);
        });
        s.action("play", "mobileLivePlayInfo", req -> playInfo(channel(s, param(req, "liveid"))));
        s.action("play", "mobileScheduleInfo", req -> playInfo(channel(s, param(req, "liveid"))));
        s.action("play", "mobileMultiLivePlayInfo", req -> {
            JsonArray out = new JsonArray();
            for (String id : ids(param(req, "idList"))) {
                JsonObject play = playInfo(channel(s, id));
                if (play.has("info")) {
                    out.add(play.get("info"));
                }
            }
            return VideoService.info(out);
        });
        s.action("index", "getLivePics", req -> {
            JsonArray out = new JsonArray();
            for (String id : ids(param(req, "idlist"))) {
                JsonObject channel = channel(s, id);
                if (channel != null) {
                    out.add(o("contentId", id, "title", str(channel, "title"), "cover", str(channel, "cover"), "liveType", 0));
                }
            }
            return VideoService.info(out);
        });
        s.action("liveActivity", "queryNowLiveInfo", req -> {
            JsonArray out = new JsonArray();
            String only = param(req, "liveId");
            for (JsonElement each : channels(s)) {
                JsonObject channel = each.getAsJsonObject();
                if (only != null && !only.isEmpty() && !only.equals(str(channel, "liveId"))) {
                    continue;
                }
                JsonObject now = onAir(s, channel, LocalDateTime.now());
                out.add(o("contentId", str(channel, "liveId"), "title", str(now, "title"), "liveName", str(channel, "title"),
                        "cover", str(channel, "cover"), "startTime", str(now, "startTime"), "endTime", str(now, "endTime"),
                        "clickType", 5, "clickParam", str(channel, "liveId"), "liveType", 0));
            }
            return VideoService.info(out);
        });

        // the activities of the live page
        s.action("liveInteractive", "getActivityInfo", req -> {
            JsonObject a = activity(s, param(req, "activityId"));
            if (a == null) {
                return VideoService.resp(1, "no such activity");
            }
            JsonObject[] times = times(s, str(a, "activityId"));
            // atype 1: a draw, timed by its programme (the draw tab counts down to its end)
            JsonObject out = o("id", 0, "name", str(a, "name"), "introduce", str(a, "introduce"), "status", 1,
                    "startTime", str(times[0], "startTime"), "endTime", str(times[0], "endTime"), "type", 0,
                    "atype", "lottery".equals(str(a, "kind")) ? 1 : 0);
            return VideoService.info(out);
        });
        s.action("liveInteractive", "getActivityIntroduce", req -> {
            JsonObject a = activity(s, param(req, "activityId"));
            return a == null ? VideoService.resp(1, "no such activity") : VideoService.info(o("introduce", str(a, "introduce")));
        });
        s.action("liveInteractive", "getActivityVoteInfo", req -> {
            JsonObject a = activity(s, param(req, "activityId"));
            if (a == null || !a.has("questions")) {
                return VideoService.resp(1, "no vote in this activity");
            }
            JsonArray questions = a.getAsJsonArray("questions").deepCopy();
            for (JsonElement q : questions) {
                for (JsonElement answer : q.getAsJsonObject().getAsJsonArray("answers")) {
                    JsonObject ans = answer.getAsJsonObject();
                    int count = ans.get("count").getAsInt() + VOTES.getOrDefault(str(a, "activityId") + "/" + str(ans, "id"), 0);
                    ans.addProperty("count", String.valueOf(count));
                }
            }
            return VideoService.info(questions);
        });
        VideoService.Handler vote = req -> vote(s, req);
        s.action("liveInteractive", "userVote", vote);
        s.action("liveInteractive", "submitVote", vote);
        s.action("liveInteractive", "getAllPrizeSet", req -> {
            JsonObject a = activity(s, param(req, "activityId"));
            return VideoService.info(a != null && a.has("prizes") ? prizesLeft(a) : new JsonArray());
        });
        s.action("liveInteractive", "getLotteryResult", req -> draw(s, req));
        VideoService.Handler winners = req -> {
            JsonObject a = activity(s, param(req, "activityId"));
            List<JsonElement> all = new ArrayList<>();
            if (a != null && a.has("winners")) {
                a.getAsJsonArray("winners").forEach(all::add);
            }
            JsonObject page = VideoService.page(all, req.getInt("pno", 1), req.getInt("psize", 20));
            return VideoService.info(o("total", all.size(), "dataList", page.get("info")));
        };
        s.action("liveInteractive", "getWinInfo", winners);
        // the winners list's pages (GetLotteryListInfoBatchAsyncTask) take only a reply whose msg is "OK"
        s.action("liveInteractive", "getLotteryList", req -> {
            JsonObject out = (JsonObject) winners.handle(req);
            out.addProperty("msg", "OK");
            return out;
        });
        s.action("liveInteractive", "signUp", req -> {
            String id = param(req, "activityId");
            if (activity(s, id) == null) {
                return VideoService.resp(1, "no such activity");
            }
            if (kept(req.user(), "signUp", id) != null) {
                return VideoService.resp(2, "already signed up");
            }
            keep(req, "signUp", id, "phone", "name", "address");
            return VideoService.ok();
        });
        s.action("activity", "userIsAttendActivity", req -> VideoService.info(
                o("isAttendActivity", kept(req.user(), "signUp", param(req, "activityId")) != null ? 1 : 0)));
        s.action("liveActivity", "queryActivityInfo", req -> {
            JsonArray out = new JsonArray();
            for (String id : ids(param(req, "activityIds"))) {
                JsonObject a = activity(s, id);
                if (a != null && a.has("type")) {
                    out.add(auctionInfo(s, a));
                }
            }
            return VideoService.info(out);
        });
        // a bid is a purchase with a coupon, which billing never sells
        s.action("liveActivity", "auction", req -> PayRoutes.refused(s));
        // a praise game sends its count here too (type 4) when its round ends
        s.action("liveActivity", "auctionForPrice", req -> "praise".equals(str(activity(s, param(req, "activityId")), "kind"))
                ? praise(req) : guess(s, req));
        s.action("liveActivity", "auctionForPraise", req -> praise(req));
        s.action("liveActivity", "queryUserAction", req -> {
            List<JsonElement> mine = new ArrayList<>();
            for (JsonObject each : snapshot(req.user().list("live"))) {
                // ext is the record as JSON text (InteractRecordBean): a kept bid, guess, praise or vote
                JsonObject a = activity(s, str(each, "activityId"));
                // its type is the activity's number, as the record list reads it (4: a praise)
                String type = a != null && a.has("type") ? str(a, "type") : "praise".equals(str(each, "kind")) ? "4" : "";
                JsonObject ext = o("type", type, "activityId", str(each, "activityId"), "activityName", str(a, "name"),
                        "createTime", str(each, "time"), "auctionTime", str(each, "time"), "status", 1,
                        "auctionFee", number(str(each, "auctionFee")), "praiseCount", str(each, "praiseCount"),
                        "commodityName", a != null && a.has("ext") ? str(a.getAsJsonObject("ext").getAsJsonObject("commodityInfo"), "name") : "");
                mine.add(0, o("createTime", str(each, "time"), "ext", ext.toString()));
            }
            JsonObject page = VideoService.page(mine, req.getInt("page", 1), req.getInt("psize", 10));
            return VideoService.info(o("total", mine.size(), "data", page.get("info")));
        });
        // the winners of the auctions, guesses and praise games (AuctionNameInfo); type 0 or less: all of them
        s.action("liveActivity", "queryWinningUser", req -> {
            int type = req.getInt("type", 0);
            JsonArray users = new JsonArray();
            for (JsonElement each : s.data("live").getAsJsonObject().getAsJsonArray("activities")) {
                JsonObject a = each.getAsJsonObject();
                if (!a.has("type") || !a.has("winners") || (type > 0 && a.get("type").getAsInt() != type)) {
                    continue;
                }
                String commodity = str(a.getAsJsonObject("ext").getAsJsonObject("commodityInfo"), "name");
                for (JsonElement w : a.getAsJsonArray("winners")) {
                    JsonObject winner = w.getAsJsonObject();
                    JsonArray head = new JsonArray();
                    head.add(str(a.getAsJsonObject("ext").getAsJsonObject("commodityInfo"), "pic"));
                    JsonObject user = o("UITitle", str(winner, "name"), "commodityName", commodity, "UIDes", commodity,
                            "praiseCount", str(winner, "praiseCount"), "ranking", str(winner, "ranking"), "UITime", str(winner, "time"));
                    user.add("headUrl", head);
                    users.add(user);
                }
            }
            JsonObject info = new JsonObject();
            info.add("userInfo", users);
            return VideoService.info(info);
        });
        s.action("liveActivity", "queryStockIndex", req -> VideoService.resp(1, "no stock index here"));
    }

    // ---------------------------------------------------------------- votes and bids

    private static Object vote(VideoService s, VideoService.Req req) throws IOException {
        String id = param(req, "activityid");
        JsonObject a = activity(s, id);
        if (a == null || !a.has("questions")) {
            return VideoService.resp(1, "no vote in this activity");
        }
        if (kept(req.user(), "votes", id) != null) {
            return VideoService.resp(2, "already voted");
        }
        JsonArray chosen;
        try {
            chosen = JsonParser.parseString(param(req, "voteinfo")).getAsJsonObject().getAsJsonArray("vote");
        } catch (RuntimeException e) {
            return VideoService.resp(3, "no answer chosen");
        }
        for (JsonElement each : chosen) {
            VOTES.merge(id + "/" + each.getAsJsonObject().get("anwserID").getAsString(), 1, Integer::sum);
        }
        keep(req, "votes", id, "voteinfo");
        keep(req, "live", id, "voteinfo").addProperty("kind", "vote");
        return VideoService.ok();
    }

    /** A user's praise clicks: kept for the user and added to the activity's; answers the activity's total. */
    private static Object praise(VideoService.Req req) {
        String id = param(req, "activityId");
        int clicks = Math.max(1, req.getInt("praiseCount", 1));
        int total = PRAISE.merge(id == null ? "" : id, clicks, Integer::sum);
        keep(req, "live", id, "praiseCount").addProperty("kind", "praise");
        return VideoService.info(new com.google.gson.JsonPrimitive(String.valueOf(total)));
    }

    /**
     * A user's one draw of a lottery: one of the prizes still left (each left piece as likely as the
     * next) or none once all are drawn. A prize is no money: nothing is paid or charged.
     */
    private static Object draw(VideoService s, VideoService.Req req) throws IOException {
        String id = param(req, "activityId");
        JsonObject a = activity(s, id);
        if (a == null || !a.has("prizes")) {
            return VideoService.resp(1, "no such lottery");
        }
        if (kept(req.user(), "draws", id) != null) {
            return VideoService.resp(2, "already drawn");
        }
        JsonArray left = prizesLeft(a);
        int pieces = 0;
        for (JsonElement each : left) {
            pieces += each.getAsJsonObject().get("nowCount").getAsInt();
        }
        keep(req, "draws", id, "lotteryId");
        if (pieces == 0) {
            return VideoService.resp(3, "no prize left");
        }
        int pick = new java.util.Random().nextInt(pieces);
        for (JsonElement each : left) {
            JsonObject prize = each.getAsJsonObject();
            pick -= prize.get("nowCount").getAsInt();
            if (pick < 0) {
                DRAWN.merge(id + "/" + str(prize, "prizeid"), 1, Integer::sum);
                prize.addProperty("nowCount", prize.get("nowCount").getAsInt() - 1);
                JsonArray won = new JsonArray();
                won.add(prize);
                return VideoService.info(won);
            }
        }
        return VideoService.resp(3, "no prize left");
    }

    /** The lottery's prizes, each with the pieces not drawn yet as its nowCount. */
    private static JsonArray prizesLeft(JsonObject lottery) {
        JsonArray prizes = lottery.getAsJsonArray("prizes").deepCopy();
        for (JsonElement each : prizes) {
            JsonObject prize = each.getAsJsonObject();
            int drawn = DRAWN.getOrDefault(str(lottery, "activityId") + "/" + str(prize, "prizeid"), 0);
            prize.addProperty("nowCount", Math.max(0, prize.get("nowCount").getAsInt() - drawn));
        }
        return prizes;
    }

    /** A price guess: kept for the user, one a running activity. */
    private static Object guess(VideoService s, VideoService.Req req) throws IOException {
        String id = param(req, "activityId");
        JsonObject a = activity(s, id);
        if (a == null || !a.has("type")) {
            return VideoService.resp(1, "no such activity");
        }
        String value = param(req, "auctionFee");
        if (value == null || value.isEmpty()) {
            return VideoService.resp(3, "no price given");
        }
        keep(req, "live", id, "commodityId", "auctionFee").addProperty("kind", "guess");
        int count = 0;
        for (JsonObject each : snapshot(req.user().list("live"))) {
            if (id.equals(str(each, "activityId")) && "guess".equals(str(each, "kind"))) {
                count++;
            }
        }
        return VideoService.resp(0, "guess " + count + " received");
    }

    /** Adds an entry {activityId, time, and the named parameters} to the user's list. */
    static JsonObject keep(VideoService.Req req, String list, String activityId, String... names) {
        JsonObject entry = o("activityId", activityId, "time", LocalDateTime.now().format(TIME));
        for (String name : names) {
            String value = param(req, name);
            if (value != null) {
                entry.addProperty(name, value);
            }
        }
        req.user().list(list).add(entry);
        return entry;
    }

    private static JsonObject kept(VideoService.User user, String list, String activityId) {
        for (JsonObject each : snapshot(user.list(list))) {
            if (activityId != null && activityId.equals(str(each, "activityId"))) {
                return each;
            }
        }
        return null;
    }

    static List<JsonObject> snapshot(List<JsonObject> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    // ---------------------------------------------------------------- channels and programmes

    static JsonArray channels(VideoService s) throws IOException {
        return s.data("live").getAsJsonObject().getAsJsonArray("channels");
    }

    static JsonObject channel(VideoService s, String liveId) throws IOException {
        for (JsonElement each : channels(s)) {
            if (each.getAsJsonObject().get("liveId").getAsString().equals(liveId)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject activity(VideoService s, String id) throws IOException {
        for (JsonElement each : s.data("live").getAsJsonObject().getAsJsonArray("activities")) {
            if (each.getAsJsonObject().get("activityId").getAsString().equals(id)) {
                return each.getAsJsonObject();
            }
        }
        // the events of the interactive list (EventRoutes) are signed up for and list their winners here too
        for (JsonElement each : EventRoutes.events(s)) {
            if (each.getAsJsonObject().get("activityId").getAsString().equals(id)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** The channel's programmes on that day, as the schedule lists them (LiveScheduleInfo). */
    static JsonArray programmes(VideoService s, JsonObject channel, LocalDate day) throws IOException {
        JsonArray out = new JsonArray();
        if (channel == null) {
            return out;
        }
        LocalDateTime now = LocalDateTime.now();
        int index = 0;
        for (JsonElement each : channel.getAsJsonArray("programmes")) {
            JsonObject p = each.getAsJsonObject();
            LocalDateTime start = day.atTime(LocalTime.parse(str(p, "start")));
            LocalDateTime end = "24:00".equals(str(p, "end")) ? day.plusDays(1).atStartOfDay() : day.atTime(LocalTime.parse(str(p, "end")));
            String liveId = str(channel, "liveId");
            JsonObject programme = o("title", str(p, "title"), "liveid", liveId, "liveName", str(channel, "title"),
                    "pid", liveId + "-" + day.format(DAY) + "-" + (index++), "cover", str(channel, "cover"),
                    "startTime", start.format(TIME), "endTime", end.format(TIME), "freeliveid", str(channel, "freeLiveId"),
                    "productid", str(channel, "productId"), "isrecord", 1, "state", 1,
                    "productTag", end.isBefore(now) ? "backSee" : start.isAfter(now) ? "forcast" : "live",
                    "liveType", end.isBefore(now) ? 0 : start.isAfter(now) ? 2 : 1);
            JsonObject interaction = channel.has("interaction") ? channel.getAsJsonObject("interaction") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : interaction.entrySet()) {
                if (!e.getKey().equals("activities")) {
                    programme.add(e.getKey(), e.getValue());
                }
            }
            if (interaction.has("activities")) {
                JsonArray infos = new JsonArray();
                for (JsonElement id : interaction.getAsJsonArray("activities")) {
                    JsonObject a = activity(s, id.getAsString());
                    infos.add(o("activityId", id.getAsString(), "type", a.get("type").getAsInt(), "name", str(a, "name"),
                            "description", str(a, "introduce"), "startTime", start.format(TIME), "endTime", end.format(TIME), "status", 1));
                }
                programme.add("activityInfo", infos);
            }
            out.add(programme);
        }
        return out;
    }

    /** The programme on air on the channel at that time, or null. */
    static JsonObject onAir(VideoService s, JsonObject channel, LocalDateTime at) throws IOException {
        String when = at.format(TIME);
        for (JsonElement each : programmes(s, channel, at.toLocalDate())) {
            JsonObject p = each.getAsJsonObject();
            if (str(p, "startTime").compareTo(when) <= 0 && when.compareTo(str(p, "endTime")) < 0) {
                return p;
            }
        }
        return null;
    }

    /** The programme now on air on the channel that runs the activity, and the channel: [programme, channel]. */
    private static JsonObject[] times(VideoService s, String activityId) throws IOException {
        for (JsonElement each : channels(s)) {
            JsonObject channel = each.getAsJsonObject();
            String interaction = String.valueOf(channel.get("interaction"));
            if (interaction.contains("\"" + activityId + "\"")) {
                return new JsonObject[] {onAir(s, channel, LocalDateTime.now()), channel};
            }
        }
        LocalDate today = LocalDate.now();
        return new JsonObject[] {o("startTime", today.atStartOfDay().format(TIME),
                "endTime", today.plusDays(1).atStartOfDay().format(TIME)), null};
    }

    /** An auction or guess as queryActivityInfo gives it (AuctionActivityInfo), timed by its programme. */
    private static JsonObject auctionInfo(VideoService s, JsonObject a) throws IOException {
        JsonObject programme = times(s, str(a, "activityId"))[0];
        if (a.has("round")) {
            programme = round(programme, a.get("round").getAsLong());
        }
        JsonObject ext = a.has("ext") ? a.getAsJsonObject("ext").deepCopy() : new JsonObject();
        ext.addProperty("preTime", str(programme, "startTime"));
        ext.addProperty("commitStartTime", str(programme, "startTime"));
        ext.addProperty("commitEndTime", str(programme, "endTime"));
        JsonObject out = o("activityId", str(a, "activityId"), "type", a.get("type").getAsInt(),
                "playType", a.has("playType") ? a.get("playType").getAsInt() : 1, "name", str(a, "name"),
                "serverTime", LocalDateTime.now().format(TIME), "startTime", str(programme, "startTime"),
                "endTime", str(programme, "endTime"));
        out.add("ext", ext);
        return out;
    }

    /** The round of so many seconds of the programme that runs now: its times, within the programme's. */
    private static JsonObject round(JsonObject programme, long seconds) {
        LocalDateTime start = LocalDateTime.parse(str(programme, "startTime"), TIME);
        LocalDateTime end = LocalDateTime.parse(str(programme, "endTime"), TIME);
        LocalDateTime from = start.plusSeconds(Duration.between(start, LocalDateTime.now()).getSeconds() / seconds * seconds);
        LocalDateTime to = from.plusSeconds(seconds);
        return o("startTime", from.format(TIME), "endTime", (to.isAfter(end) ? end : to).format(TIME));
    }

    private static JsonObject playInfo(JsonObject channel) {
        if (channel == null) {
            return VideoService.resp(1, "no such channel");
        }
        JsonArray videos = new JsonArray();
        videos.add(o("playUrl", str(channel, "playUrl"), "qualityid", "1024", "qualityName", "HD", "length", 0));
        JsonObject info = o("title", str(channel, "title"), "contentId", str(channel, "liveId"));
        info.add("videos", videos);
        return VideoService.info(info);
    }

    // ---------------------------------------------------------------- small helpers

    /** A request parameter whatever the case of its name (the app sends activityId and activityid). */
    static String param(VideoService.Req req, String name) {
        String value = req.get(name);
        if (value != null) {
            return value;
        }
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** Ids joined by commas (or other separators). */
    static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        if (joined != null) {
            for (String id : joined.split("[,;|\\s]+")) {
                if (!id.isEmpty()) {
                    out.add(id);
                }
            }
        }
        return out;
    }

    /** A date given as yyyyMMdd (or longer), today when there is none. */
    private static LocalDate day(String value) {
        String digits = value == null ? "" : value.replaceAll("\\D", "");
        try {
            return digits.length() >= 8 ? LocalDate.parse(digits.substring(0, 8), DAY) : LocalDate.now();
        } catch (RuntimeException e) {
            return LocalDate.now();
        }
    }

    /** A moment given as yyyyMMddHHmm…; a bare date or none means now. */
    private static LocalDateTime at(String value) {
        String digits = value == null ? "" : value.replaceAll("\\D", "");
        try {
            if (digits.length() >= 12) {
                return LocalDateTime.parse(digits.substring(0, 12), DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
            }
        } catch (RuntimeException e) {
            // an unreadable time: now
        }
        return LocalDateTime.now();
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(JsonObject object, String name) {
        return object == null || !object.has(name) || object.get(name).isJsonNull() ? "" : object.get(name).getAsString();
    }

    /** A JSON object from name/value pairs (strings, numbers, booleans or JSON elements). */
    static JsonObject o(Object... pairs) {
        JsonObject out = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            String k = (String) pairs[i];
            if (v instanceof JsonElement) {
                out.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                out.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                out.addProperty(k, (Boolean) v);
            } else if (v != null) {
                out.addProperty(k, v.toString());
            }
        }
        return out;
    }
}
