/* Part of the video service stand-in (see VideoService): the titles of data/catalogue.json, looked up by id, keyword or filter. */
package service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue: titles with the detail fields the app reads (VideoDetailItem's names), plus the
 * stand-in's own: vip (a product must be bought; tryLookLength seconds may be watched first), vr, tags,
 * and the episodes of a series (each its own contentId, with seriesId and showNum).
 */
final class Catalogue {
    private final VideoService service;

    Catalogue(VideoService service) {
        this.service = service;
    }

    JsonObject root() throws IOException {
        return service.data("catalogue").getAsJsonObject();
    }

    /** The titles (series as one title each). */
    List<JsonObject> titles() throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement title : root().getAsJsonArray("titles")) {
            out.add(title.getAsJsonObject());
        }
        return out;
    }

    /**
     * A title or an episode by its id, as a copy: an episode has its series' fields under its own,
     * and the series' id as parentId. Null when the catalogue has no such id.
     */
    JsonObject title(String contentId) throws IOException {
        if (contentId == null) {
            return null;
        }
        contentId = contentId.trim();
        for (JsonObject title : titles()) {
            if (contentId.equals(str(title, "contentId"))) {
                return title.deepCopy();
            }
            for (JsonElement episode : episodes(title)) {
                if (contentId.equals(str(episode.getAsJsonObject(), "contentId"))) {
                    JsonObject out = title.deepCopy();
                    out.remove("episodes");
                    for (Map.Entry<String, JsonElement> field : episode.getAsJsonObject().entrySet()) {
                        out.add(field.getKey(), field.getValue());
                    }
                    out.addProperty("parentId", str(title, "contentId"));
                    return out;
                }
            }
        }
        return null;
    }

    /**
     * The channels: the home page's tabs (AppConfig.homePath) by their productId, each the category
     * of its titles (the tab's classID).
     */
    Map<String, String> channels() throws IOException {
        Map<String, String> out = new HashMap<>();
        for (JsonElement tab : service.data("pages/_clt4_xtysxkhd_home_index.json").getAsJsonObject().getAsJsonArray("tabs")) {
            if (tab.getAsJsonObject().has("productId")) {
                out.put(str(tab.getAsJsonObject(), "productId"), str(tab.getAsJsonObject(), "classID"));
            }
        }
        return out;
    }

    static JsonArray episodes(JsonObject title) {
        return title.has("episodes") ? title.getAsJsonArray("episodes") : new JsonArray();
    }

    /** The title as one item of a list (StaticBean/VideoBeans/RecommendData names): no episodes. */
    static JsonObject item(JsonObject title) {
        JsonObject out = title.deepCopy();
        for (String own : new String[] {"episodes", "tags", "vip", "vr", "tryLookLength"}) {
            out.remove(own);
        }
        out.addProperty("contentType", str(title, "contenttype"));
        out.addProperty("clickType", 0);
        if (!out.has("imgM7")) {
            out.addProperty("imgM7", str(title, "cover"));
            out.addProperty("himgM7", str(title, "cover"));
            out.addProperty("imgM8", str(title, "cover"));
            out.addProperty("himgM8", str(title, "cover"));
        }
        return out;
    }

    /** Whether the title's name, people, description or tags hold the word (any case). */
    static boolean matches(JsonObject title, String word) {
        if (word == null || word.trim().isEmpty()) {
            return true;
        }
        String w = word.trim().toLowerCase();
        for (String field : new String[] {"title", "director", "cast", "description", "categoryName"}) {
            if (str(title, field).toLowerCase().contains(w)) {
                return true;
            }
        }
        for (JsonElement tag : title.has("tags") ? title.getAsJsonArray("tags") : new JsonArray()) {
            if (tag.getAsString().toLowerCase().contains(w)) {
                return true;
            }
        }
        return false;
    }

    static String str(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static boolean flag(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }

    /**
     * Fills the items of a page that name only a contentId with that title's fields (title, cover, click
     * type and param …), so a page file lists the catalogue's titles by their ids.
     */
    JsonElement fill(JsonElement element) throws IOException {
        if (element.isJsonArray()) {
            for (JsonElement each : element.getAsJsonArray()) {
                fill(each);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            JsonObject title = object.has("contentId") ? title(str(object, "contentId")) : null;
            if (title != null) {
                for (Map.Entry<String, JsonElement> field : item(title).entrySet()) {
                    if (!object.has(field.getKey())) {
                        object.add(field.getKey(), field.getValue());
                    }
                }
            }
            for (Map.Entry<String, JsonElement> field : object.entrySet()) {
                fill(field.getValue());
            }
        }
        return element;
    }
}
