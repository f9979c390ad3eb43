/* Part of the video service stand-in (see VideoService): the static JSON pages, programme info, channels and search. */
package service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The static pages: the app asks for a page path P as /index/P'/… (or /index/v4/P'/…), P' being P
 * with every "/" turned into "_"; the page is the file data/pages/P'.json (so /clt4/xtysxkhd/home/index.json
 * is data/pages/_clt4_xtysxkhd_home_index.json.json). Items of a page that name a contentId get that
 * title's fields from the catalogue. A path without a file answers an empty page.
 * Lists, search and the home's recommendations are computed from the catalogue (Catalogue).
 */
final class PageRoutes {
    /**
     * Request parameters that filter a list of titles, and the title field each one compares; a
     * category name (a channel's filter panel joins its rows' names with ",") is the title's
     * category, country or one of its tags, for each of the names.
     */
    private static final String[][] FILTERS = {
            {"categoryId", "categoryId"}, {"categoryname", "names"}, {"categoryName", "names"},
            {"productId", "productId"}, {"contentType", "contenttype"}, {"releasyear", "releasyear"},
            {"originalCountry", "originalCountry"}, {"area", "originalCountry"}, {"tag", "tags"}};

    /** The most played first. */
    private static final Comparator<JsonObject> BY_PLAYS = (a, b) -> Long.compare(
            b.has("playCount") ? b.get("playCount").getAsLong() : 0, a.has("playCount") ? a.get("playCount").getAsLong() : 0);

    private PageRoutes() {
    }

    static void register(VideoService service) {
        Catalogue catalogue = new Catalogue(service);
        service.path("/index/", req -> page(service, catalogue, req.path));
        service.path("/img/", req -> service.file(req, req.path.substring(1), "image/png"));
        // a skin's package: the pictures its config page names (each the placeholder picture)
        service.path("/skins/", req -> {
            String name = req.path.substring("/skins/".length()).replace(".zip", "");
            JsonElement config = page(service, catalogue, "/index/_skins_" + name + "_config/");
            if (!config.isJsonObject() || !config.getAsJsonObject().has("button")) {
                return null;
            }
            byte[] picture = Files.readAllBytes(new File(service.data, "img/cover.png").toPath());
            Set<String> names = new LinkedHashSet<>();
            for (JsonElement item : config.getAsJsonObject().getAsJsonObject("button").getAsJsonArray("data")) {
                names.add(Catalogue.str(item.getAsJsonObject(), "selectItemValue"));
                names.add(Catalogue.str(item.getAsJsonObject(), "itemValue"));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String entry : names) {
                    if (!entry.isEmpty()) {
                        zip.putNextEntry(new ZipEntry(entry));
                        zip.write(picture);
                        zip.closeEntry();
                    }
                }
            }
            req.exchange.getResponseHeaders().set("Content-Type", "application/zip");
            return bytes.toByteArray();
        });
        // the detail of a title or an episode
        service.path("/program/info/", req -> {
            String id = req.path.substring("/program/info/".length()).split("/")[0];
            JsonObject title = catalogue.title(id);
            return title == null ? VideoService.resp(1, "节目不存在") : VideoService.info(Catalogue.item(title));
        });
        // adverts of the start and of the pages' zones: none in the catalogue unless data/ads.json names them
        service.path("/zone/", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("code", 0);
            JsonArray zones = new JsonArray();
            File ads = new File(service.data, "ads.json");
            if (ads.isFile()) {
                JsonElement zone = service.data("ads").getAsJsonObject().get(req.get("zoneNos", "start"));
                if (zone != null) {
                    zones = zone.getAsJsonArray();
                }
            }
            out.add("zoneList", zones);
            return out;
        });

        // ---- lists and search
        service.action("program", "getInfos", req -> {
            JsonArray items = new JsonArray();
            for (String id : PlayRoutes.ids(req.get("contentids", req.get("contentIds")))) {
                JsonObject title = catalogue.title(id);
                if (title != null) {
                    items.add(Catalogue.item(title));
                }
            }
            JsonObject out = VideoService.info(items);
            out.addProperty("total", items.size());
            return out;
        });
        service.action("program", "getPageInfo", req -> {
            JsonArray products = new JsonArray();
            for (String id : PlayRoutes.ids(req.get("productIds"))) {
                JsonElement product = catalogue.root().getAsJsonObject("products").get(id);
                if (product != null) {
                    products.add(product);
                }
            }
            return VideoService.info(products);
        });
        service.action("program", "keywordSearchPoint_new", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject title : filtered(catalogue, req.params, req.get("keyword", ""))) {
                JsonObject item = new JsonObject();
                item.addProperty("ct", "1");
                JsonObject v = Catalogue.item(title);
                v.addProperty("contentMode", 1);
                item.add("v", v);
                found.add(item);
            }
            return listInfo(found, req.getInt("pno", 1), req.getInt("psize", 20));
        });
        // the titles (and their tags) that begin with the word
        service.action("program", "getAssociatesWord", req -> {
            String word = req.get("word", "").trim().toLowerCase();
            JsonArray words = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject title : catalogue.titles()) {
                List<String> names = new ArrayList<>();
                names.add(Catalogue.str(title, "title"));
                for (JsonElement tag : title.has("tags") ? title.getAsJsonArray("tags") : new JsonArray()) {
                    names.add(tag.getAsString());
                }
                for (String name : names) {
                    if (!word.isEmpty() && name.toLowerCase().startsWith(word) && seen.add(name)
                            && words.size() < req.getInt("size", 10)) {
                        JsonObject one = new JsonObject();
                        one.addProperty("name", name);
                        boolean isTitle = name.equals(Catalogue.str(title, "title"));
                        one.addProperty("cid", isTitle ? Catalogue.str(title, "contentId") : "");
                        one.addProperty("contentType", isTitle ? Catalogue.str(title, "contenttype") : "");
                        words.add(one);
                    }
                }
            }
            return VideoService.info(words);
        });
        service.action("newRecommend", "hotKeywords", req -> {
            JsonArray words = new JsonArray();
            for (JsonElement hot : hotWords(service, catalogue)) {
                words.add(Catalogue.str(hot.getAsJsonObject(), "keyword"));
            }
            return VideoService.info(words);
        });

        // ---- the home's computed areas: the most watched, what the user has not watched, what they watched
        service.action("newRecommend", "hotList", req -> gateway(byPlays(catalogue), req.getInt("offset", 0), req.getInt("count", 10)));
        service.action("newRecommend", "guessUserLike", req -> {
            List<JsonObject> unseen = new ArrayList<>();
            for (JsonObject item : byPlays(catalogue)) {
                if (!PlayRoutes.has(req.user().list("history"), Catalogue.str(item, "contentId"))) {
                    unseen.add(item);
                }
            }
            return gateway(unseen, 0, req.getInt("count", 6));
        });
        service.action("newRecommend", "topTenProgram", req -> {
            JsonObject area = new JsonObject();
            area.add("data", gateway(byPlays(catalogue), 0, Math.min(10, req.getInt("count", 10))).get("info"));
            JsonObject out = VideoService.ok();
            out.add("info", area);
            return out;
        });
        service.action("newRecommend", "nearWatch", req -> {
            List<JsonObject> watched = new ArrayList<>();
            for (JsonObject one : PlayRoutes.copy(req.user().list("history"))) {
                JsonObject title = catalogue.title(Catalogue.str(one, "contentId"));
                if (title != null) {
                    watched.add(Catalogue.item(title));
                }
            }
            return gateway(watched, 0, req.getInt("count", 10));
        });
        service.action("newRecommend", "todayTopList", req -> {
            JsonArray lists = new JsonArray();
            Map<String, List<JsonObject>> byCategory = new java.util.LinkedHashMap<>();
            for (JsonObject item : byPlays(catalogue)) {
                byCategory.computeIfAbsent(Catalogue.str(item, "categoryName"), k -> new ArrayList<>()).add(item);
            }
            int index = 0;
            for (Map.Entry<String, List<JsonObject>> category : byCategory.entrySet()) {
                JsonObject list = new JsonObject();
                list.addProperty("index", index++);
                list.addProperty("indexname", category.getKey());
                JsonArray data = new JsonArray();
                category.getValue().forEach(data::add);
                list.add("data", data);
                lists.add(list);
            }
            JsonObject out = VideoService.ok();
            out.add("info", lists);
            return out;
        });
        // the catalogue has no live counters, stars or topics of its own
        service.action("newRecommend", "liveCounter", req -> VideoService.info(new JsonArray()));
        service.action("action", "getPopularityList", req -> {
            JsonObject info = new JsonObject();
            info.add("data", new JsonArray());
            return VideoService.info(info);
        });
        service.action("action", "getTopicMoreDetail", req -> VideoService.info(new JsonArray()));
    }

    /** The page file's name for a request path (/index/P'/… or /index/v4/P'/…). */
    static String pageName(String path) {
        String rest = path.substring("/index/".length());
        if (rest.startsWith("v4/")) {
            rest = rest.substring(3);
        }
        int end = rest.indexOf('/');
        return end < 0 ? rest : rest.substring(0, end);
    }

    static JsonElement page(VideoService service, Catalogue catalogue, String path) throws IOException {
        String name = pageName(path);
        if (name.isEmpty() || name.contains("..") || !new File(service.data, "pages/" + name + ".json").isFile()) {
            JsonObject empty = new JsonObject();
            empty.addProperty("areaCode", 0);
            empty.add("data", new JsonArray());
            return empty;
        }
        JsonElement page = catalogue.fill(service.data("pages/" + name).deepCopy());
        fillAreas(catalogue, page);
        return page;
    }

    /**
     * An area that gives its filter (recommendParam, e.g. "categoryId=1,tag=冒险", as the app's own
     * filter lists read it; "orderby=playcount" lists the most played first) and no data of its own
     * lists the catalogue's titles that match. An area's title is its heading, which the app reads
     * from the area's label (its name).
     */
    static void fillAreas(Catalogue catalogue, JsonElement element) throws IOException {
        if (element.isJsonArray()) {
            for (JsonElement each : element.getAsJsonArray()) {
                fillAreas(catalogue, each);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("areaCode") && object.has("title") && !object.has("label")) {
                JsonObject label = new JsonObject();
                label.addProperty("name", Catalogue.str(object, "title"));
                object.add("label", label);
            }
            boolean computed = object.has("recommendParam") && !object.has("data");
            if (computed) {
                Map<String, String> params = new java.util.HashMap<>();
                for (String pair : Catalogue.str(object, "recommendParam").split("[,&]")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
                JsonArray data = new JsonArray();
                int index = 1;
                for (JsonObject title : filtered(catalogue, params, "")) {
                    JsonObject item = Catalogue.item(title);
                    item.addProperty("index", index++);
                    data.add(item);
                }
                object.add("data", data);
            }
            for (Map.Entry<String, JsonElement> field : object.entrySet()) {
                if (!(computed && field.getKey().equals("data"))) {
                    fillAreas(catalogue, field.getValue());
                }
            }
        }
    }

    /** The hot words: the search page's list (/clt4/xtysxkhd/zjb/ssrc/index.json). */
    static JsonArray hotWords(VideoService service, Catalogue catalogue) throws IOException {
        JsonElement page = page(service, catalogue, "/index/_clt4_xtysxkhd_zjb_ssrc_index.json/");
        return page.getAsJsonObject().getAsJsonArray("data");
    }

    /**
     * programSearch/programList without a series: the titles that hold the search text (ptype, or
     * keyword; "1" and numbers mean all) and match the filters of the request.
     */
    static JsonObject search(Catalogue catalogue, VideoService.Req req) throws IOException {
        String word = req.get("keyword", req.get("ptype", ""));
        if (word.matches("\\d*")) {
            word = "";
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject title : filtered(catalogue, req.params, word)) {
            items.add(Catalogue.item(title));
        }
        return listInfo(items, req.getInt("pno", 1), req.getInt("psize", 10));
    }

    /** The titles that hold the word and match the filters among the parameters (a filter of 0: any). */
    static List<JsonObject> filtered(Catalogue catalogue, Map<String, String> params, String word) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject title : catalogue.titles()) {
            boolean keep = Catalogue.matches(title, word);
            for (String[] filter : FILTERS) {
                String wanted = params.get(filter[0]);
                if (keep && wanted != null && !wanted.isEmpty() && !wanted.equals("0")) {
                    String value = Catalogue.str(title, filter[1]);
                    keep = filter[1].equals("tags") ? value.contains("\"" + wanted + "\"")
                            : filter[1].equals("names") ? named(title, wanted)
                            : filter[1].equals("productId") ? inProducts(catalogue, title, wanted) : value.equals(wanted);
                }
            }
            if (keep) {
                out.add(title);
            }
        }
        if ("playcount".equals(params.get("orderby"))) {
            out.sort(BY_PLAYS);
        }
        return out;
    }

    /**
     * Whether the title is in each of the comma-separated products (a channel's filter panel joins
     * its rows' productIds with ","): its own product, or the channel of its category.
     */
    static boolean inProducts(Catalogue catalogue, JsonObject title, String products) throws IOException {
        Map<String, String> channels = catalogue.channels();
        for (String product : products.split(",")) {
            if (!product.equals(Catalogue.str(title, "productId")) && !Catalogue.str(title, "categoryId").equals(channels.get(product))) {
                return false;
            }
        }
        return true;
    }

    /** Whether each of the comma-separated names is the title's category, country or one of its tags. */
    static boolean named(JsonObject title, String names) {
        for (String name : names.split(",")) {
            String tags = Catalogue.str(title, "tags");
            if (!name.equals(Catalogue.str(title, "categoryName")) && !name.equals(Catalogue.str(title, "originalCountry"))
                    && !tags.contains("\"" + name + "\"")) {
                return false;
            }
        }
        return true;
    }

    /** {code, total, info:{total, data}}: one page of the items. */
    static JsonObject listInfo(List<JsonObject> items, int pageNo, int pageSize) {
        JsonObject page = VideoService.page(items, pageNo, pageSize);
        JsonObject info = new JsonObject();
        info.addProperty("total", items.size());
        info.add("data", page.get("info"));
        page.add("info", info);
        return page;
    }

    static List<JsonObject> byPlays(Catalogue catalogue) throws IOException {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject title : catalogue.titles()) {
            items.add(Catalogue.item(title));
        }
        items.sort(BY_PLAYS);
        return items;
    }

    /** {code, msg, info:[…]}: the items from offset, at most count. */
    static JsonObject gateway(List<JsonObject> items, int offset, int count) {
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, offset); i < items.size() && data.size() < Math.max(1, count); i++) {
            data.add(items.get(i));
        }
        return VideoService.info(data);
    }
}
