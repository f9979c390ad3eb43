/* Part of the video service stand-in (see VideoService): the events of the interactive list, their pages, rules and winners. */
package service;

import static service.LiveRoutes.o;
import static service.LiveRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The events of data/events.json. The interactive list (the page /clt4/4G/ak4G/hd/4ghd12/index.json)
 * is one tab, named as data's "list", of the events not ended, each opening its event page
 * (clickType 3, clickParam its page path; an event's pages lie under /clt4/hd/event/). An event's
 * days are counted from today: it runs from its start to its end, and its sign-up is open (isSign 1)
 * until signUpEnd, after which its page offers the winners. Its rules page holds its rules; its
 * winners page (winpath) the first page of its winners by prize level, the later pages coming by
 * getLotteryList for its activity (LiveRoutes finds the event by its activityId, as it does sign-up).
 */
final class EventRoutes {
    /** The winners that the winners page holds: the app asks for the next ones by pages of this size. */
    private static final int FIRST_WINNERS = 10;

    private EventRoutes() {
    }

    static void register(VideoService s) {
        s.path("/index/" + underscored("/clt4/4G/ak4G/hd/4ghd12/index.json") + "/", req -> list(s));
        s.path("/index/_clt4_hd_event_", req -> {
            String name = PageRoutes.pageName(req.path);
            for (JsonElement each : events(s)) {
                JsonObject event = each.getAsJsonObject();
                if (name.equals(underscored(str(event, "page")))) {
                    return page(event);
                } else if (name.equals(underscored(str(event, "rulepath")))) {
                    return data(o("description", str(event, "rules")));
                } else if (name.equals(underscored(str(event, "winpath")))) {
                    return winners(event);
                }
            }
            return data(null);
        });
    }

    static JsonArray events(VideoService s) throws IOException {
        return s.data("events").getAsJsonObject().getAsJsonArray("events");
    }

    private static String underscored(String path) {
        return path.replace('/', '_');
    }

    private static LocalDateTime day(JsonObject event, String name, boolean end) {
        LocalDate day = LocalDate.now().plusDays(event.getAsJsonObject("days").get(name).getAsInt());
        return end ? day.atTime(23, 59, 59) : day.atStartOfDay();
    }

    /** {areaCode, tabs:[{name, data}]}: the events not ended yet. */
    private static JsonObject list(VideoService s) throws IOException {
        JsonArray data = new JsonArray();
        for (JsonElement each : events(s)) {
            JsonObject event = each.getAsJsonObject();
            if (day(event, "end", true).isAfter(LocalDateTime.now())) {
                data.add(o("title", str(event, "title"), "cover", str(event, "cover"), "description", str(event, "description"),
                        "clickType", 3, "clickParam", str(event, "page"),
                        "startTime", day(event, "start", false).format(LiveRoutes.TIME),
                        "endTime", day(event, "end", true).format(LiveRoutes.TIME)));
            }
        }
        JsonArray tabs = new JsonArray();
        tabs.add(o("name", str(s.data("events").getAsJsonObject().getAsJsonObject("list"), "name"), "data", data));
        return o("areaCode", 0, "tabs", tabs);
    }

    /** {data:[{…}]}: the event page, open for sign-up until its signUpEnd. */
    private static JsonObject page(JsonObject event) {
        int isSign = day(event, "signUpEnd", true).isAfter(LocalDateTime.now()) ? 1 : 0;
        return data(o("activityId", str(event, "activityId"), "title", str(event, "title"), "cover", str(event, "cover"),
                "description", str(event, "description"), "rulepath", str(event, "rulepath"),
                "winpath", str(event, "winpath"), "isSign", isSign));
    }

    /** {winners:[{level, data:[{winner, prize}]}]}: the first winners, by level. */
    private static JsonObject winners(JsonObject event) {
        Map<String, JsonArray> byLevel = new LinkedHashMap<>();
        JsonArray all = event.getAsJsonArray("winners");
        for (int i = 0; i < all.size() && i < FIRST_WINNERS; i++) {
            JsonObject winner = all.get(i).getAsJsonObject();
            byLevel.computeIfAbsent(str(winner, "levelName"), k -> new JsonArray())
                    .add(o("winner", str(winner, "mobile"), "prize", str(winner, "prizeName")));
        }
        JsonArray levels = new JsonArray();
        byLevel.forEach((level, data) -> levels.add(o("level", level, "data", data)));
        return o("areaName", str(event, "title"), "winners", levels);
    }

    private static JsonObject data(JsonObject item) {
        JsonArray data = new JsonArray();
        if (item != null) {
            data.add(item);
        }
        return o("data", data);
    }
}
