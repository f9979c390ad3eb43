/* Part of the video service stand-in (see VideoService): sign-in, registration, password and account calls. */
package service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A device's start (login/tysxInit) makes a device user and issues its token; registration keeps an
 * account (phone or e-mail, password, nickname) in memory; sign-in checks it and puts the device's
 * token on the account. The start-up settings, paths and texts come from data/account.json.
 */
final class AccountRoutes {
    /** The service's own refusals, with the texts the app shows. */
    static final int WRONG_PASSWORD = 848;
    static final int NO_SUCH_USER = 1001;

    private AccountRoutes() {
    }

    static void register(VideoService service) {
        service.action("login", "tysxInit", req -> {
            VideoService.User device = service.users.create();
            JsonObject info = copy(service.data("account").getAsJsonObject().get("init"));
            info.addProperty("token", service.users.issue(device));
            info.addProperty("uid", device.uid);
            return VideoService.info(info);
        });
        // the signed-in user's answer, or the device's when nobody signed in on it
        service.action("login", "mobilelogin_v2", req -> userBean(service, req.user(), req.get("token")));
        // the account on the device's token (one-key registration polls it until its SMS made one)
        service.action("login", "clientLoginByToken", req -> {
            if (req.user().fields.get("account") == null) {
                return VideoService.resp(NO_SUCH_USER, "用户不存在");
            }
            return VideoService.info(userBean(service, req.user(), req.get("token")));
        });
        service.action("login", "userlogin", req -> {
            VideoService.User user = service.users.find("account", plain(req.get("uname")));
            if (user == null) {
                return VideoService.resp(NO_SUCH_USER, "用户不存在");
            }
            if (!user.fields.getOrDefault("password", "").equals(plain(req.get("upass")))) {
                return VideoService.resp(WRONG_PASSWORD, "密码错误");
            }
            service.users.bind(req.get("token"), user);
            return userBean(service, user, req.get("token"));
        });
        service.action("login", "otheruserlogin", req -> {
            String id = req.get("appnId", "") + ":" + req.get("userid", "");
            VideoService.User user = service.users.find("other", id);
            if (user == null) {
                user = service.users.create();
                user.fields.put("other", id);
                user.fields.put("account", id);
                user.fields.put("nickname", "用户" + user.uid);
            }
            service.users.bind(req.get("token"), user);
            return userBean(service, user, req.get("token"));
        });
        service.action("login", "userloginout", req -> {
            // the device goes on as a device of its own
            service.users.bind(req.get("token"), service.users.create());
            return VideoService.ok();
        });
        service.action("user", "userRegister", req -> {
            String account = plain(req.get("accountNo"));
            JsonObject out = VideoService.ok();
            synchronized (service.users) {
                if (account.isEmpty() || service.users.find("account", account) != null) {
                    out.addProperty("isRegister", 1);
                    return out;
                }
                VideoService.User user = service.users.create();
                user.fields.put("account", account);
                user.fields.put("password", plain(req.get("password")));
                user.fields.put("nickname", account.contains("@") ? account.substring(0, account.indexOf('@')) : account);
            }
            out.addProperty("isRegister", 0);
            return out;
        });
        service.action("user", "resetUserPwd", req -> {
            VideoService.User user = service.users.find("account", plain(req.get("accountNo")));
            if (user == null) {
                return VideoService.resp(NO_SUCH_USER, "用户不存在");
            }
            if (req.get("newPassword") != null) {
                user.fields.put("password", plain(req.get("newPassword")));
            }
            return VideoService.ok();
        });
        service.action("user", "modifyUserPwd", req -> {
            VideoService.User user = req.user();
            if (user.fields.get("account") == null) {
                return VideoService.resp(917, "请先登录");
            }
            if (!user.fields.getOrDefault("password", "").equals(plain(req.get("password")))) {
                return VideoService.resp(WRONG_PASSWORD, "原密码错误");
            }
            user.fields.put("password", plain(req.get("newPassword")));
            return VideoService.ok();
        });
        service.action("user", "modifyNickName", req -> {
            VideoService.User user = req.user();
            String nickname = req.get("nickName", req.get("nickname", ""));
            if (user.fields.get("account") == null) {
                return VideoService.resp(917, "请先登录");
            }
            if (nickname.isEmpty()) {
                return VideoService.resp(1, "昵称不能为空");
            }
            VideoService.User other = service.users.find("nickname", nickname);
            if (other != null && other != user) {
                return VideoService.resp(1, "昵称已被使用");
            }
            user.fields.put("nickname", nickname);
            return VideoService.ok();
        });
        service.action("user", "queryUserInfo", req -> {
            JsonObject out = userBean(service, req.user(), req.get("token"));
            out.addProperty("code", 0);
            return out;
        });
        service.action("user", "uploadAvatar", req -> {
            VideoService.User user = req.user();
            String picture = req.get("log", "");
            if (user.fields.get("account") == null) {
                return VideoService.resp(917, "请先登录");
            }
            if (picture.isEmpty()) {
                return VideoService.resp(1, "没有图片");
            }
            user.fields.put("avatar", picture);
            return VideoService.ok();
        });
        // the head image a user uploaded, by its uid
        service.path("/avatar/", req -> {
            String uid = req.path.substring("/avatar/".length()).replace(".png", "");
            VideoService.User user = service.users.byUid(uid);
            String picture = user == null ? null : user.fields.get("avatar");
            if (picture == null) {
                return null;
            }
            req.exchange.getResponseHeaders().set("Content-Type", "image/png");
            return Base64.getMimeDecoder().decode(picture);
        });
        service.action("user", "queryUserGroup", req -> {
            JsonObject info = new JsonObject();
            info.addProperty("group", req.user().fields.getOrDefault("group", "0"));
            info.addProperty("uid", req.user().uid);
            return VideoService.info(info);
        });
        service.action("user", "getNewVipUser", req -> {
            // the newest accounts with a nickname, the newest first
            JsonArray users = new JsonArray();
            for (VideoService.User user : service.users.all()) {
                if (user.fields.get("account") != null) {
                    JsonObject one = new JsonObject();
                    one.addProperty("nickname", user.fields.get("nickname"));
                    one.addProperty("cover", user.fields.get("avatar") != null
                            ? service.base + "/avatar/" + user.uid + ".png" : service.base + "/img/cover.png");
                    users.add(one);
                }
            }
            return VideoService.info(users);
        });
        service.action("user", "getNotice", req -> VideoService.info(service.data("account").getAsJsonObject().get("notice")));
        service.action("user", "sendMessage", req -> {
            if (req.get("accessno", "").isEmpty()) {
                return VideoService.resp(1, "请输入手机号");
            }
            // no SMS goes out from here: any check code is taken
            System.out.println("service: check code sent to " + req.get("accessno"));
            return VideoService.ok();
        });
        service.action("user", "getImisData", req -> {
            VideoService.User user = service.users.find("imsi", req.get("imsi"));
            return VideoService.info(new com.google.gson.JsonPrimitive(user == null ? "" : user.fields.get("account")));
        });
        service.action("ip", "getIPExt", req -> VideoService.ok());
        service.action("index", "getJsonPath", req -> VideoService.info(service.data("account").getAsJsonObject().get("paths")));
        service.action("index", "getStringList", req -> {
            JsonArray strings = service.data("account").getAsJsonObject().getAsJsonArray("strings");
            JsonObject out = VideoService.info(strings);
            out.addProperty("total", strings.size());
            return out;
        });
        // the one-key registration's SMS settings (by the SIM's operator)
        service.path("/smsreg", req -> VideoService.info(service.data("account").getAsJsonObject().get("smsreg")));
    }

    /** The UserBean form: the user's fields at the top and in info. */
    static JsonObject userBean(VideoService service, VideoService.User user, String token) {
        JsonObject info = new JsonObject();
        JsonObject out = VideoService.ok();
        boolean account = user.fields.get("account") != null;
        if (account) {
            for (JsonObject to : new JsonObject[] {out, info}) {
                to.addProperty("uid", user.uid);
                to.addProperty("accountNo", user.fields.get("account"));
                to.addProperty("nickName", user.fields.get("nickname"));
                to.addProperty("userGroup", 0);
            }
            out.addProperty("nickname", user.fields.get("nickname"));
            // the bound phone, which my account shows (an e-mail or other account has none)
            if (user.fields.get("account").matches("\\d+")) {
                out.addProperty("phone", user.fields.get("account"));
            }
            if (user.fields.get("avatar") != null) {
                JsonArray heads = new JsonArray();
                for (int i = 0; i < 5; i++) {
                    heads.add(service.base + "/avatar/" + user.uid + ".png");
                }
                out.add("headUrl", heads);
            }
        }
        info.addProperty("token", token);
        out.add("info", info);
        return out;
    }

    /**
     * The account values come encrypted (com.zalvafen.crypto.Encryptor: AES of the bytes with the MD5
     * of the app's package name as key); the service reads them back, and keeps a value it can't read as
     * it came.
     */
    static String plain(String value) {
        if (value == null) {
            return "";
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest("com.zalvafen.video".getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    static JsonObject copy(JsonElement element) {
        return element == null ? new JsonObject() : element.deepCopy().getAsJsonObject();
    }
}
