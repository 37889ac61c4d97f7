// Stands in for the app's backend (the API host): see BackendServer.
package stubs.server;

import com.geetest.sdk.GeeTestCaptcha;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import net.belmelor.kfwknight.api.ApiPaths;

/**
 * The account paths: captcha start, SMS codes (plain, after a captcha, after an image code), sign-up,
 * forgotten and changed password, change of mobile. A code "sent" by SMS is kept per mobile (and
 * printed, since no phone receives it); a second code request for a mobile without a passed captcha
 * answers 2900, as the app expects.
 */
public final class AccountRoutes {

    static final String GT_ID = "stand-in-gt";

    /** Last code sent per mobile, image codes per uu_id, challenges handed out and not yet used. */
    static final Map<String, String> smsCodes = new HashMap<>();
    static final Map<String, String> imageCodes = new HashMap<>();
    static final Set<String> challenges = new HashSet<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    /** What the courier's phone got: the last SMS code sent to mobile (null if none). */
    public static String smsCodeSentTo(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The photo URL of a committed certificate (type 1 health, 2 driving), or null. */
    public static String certificate(int userId, int type) {
        return certificates.get(userId + ":" + type);
    }

    /** What the image for uu_id shows (null if none was fetched). */
    public static String imageCode(String uuid) {
        return imageCodes.get(uuid);
    }

    static void install(BackendServer backend) {
        State state = backend.state;
        smsCodes.clear();
        imageCodes.clear();
        challenges.clear();
        certificates.clear();
        state.courier("13800000000").idCard = "11010519491231002X";
        installIdentity(backend);

        backend.openRoute(ApiPaths.verifyCodePath, call -> {
            String challenge = GeeTestCaptcha.md5(Long.toString(RANDOM.nextLong()));
            challenges.add(challenge);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("gt", GT_ID);
            d.put("challenge", challenge);
            d.put("success", 1);
            return d;
        });

        BackendServer.Route smsCode = call -> {
            String mobile = mobile(call);
            String challenge = call.param("geetest_challenge");
            if (challenge != null && !challenge.isEmpty()) {
                if (!challenges.remove(challenge)
                        || !GeeTestCaptcha.md5(GT_ID + challenge).equals(call.param("geetest_validate"))) {
                    throw new BackendServer.Refused("2901", "captcha check failed");
                }
            } else if (smsCodes.containsKey(mobile)) {
                throw new BackendServer.Refused("2900", "captcha needed");
            }
            send(mobile);
            return CourierRoutes.result("ok", "smscode");
        };
        backend.openRoute(ApiPaths.sendSMSCodeV11Path, smsCode);
        backend.openRoute(ApiPaths.sendSmsCodePath, smsCode);

        // Without img_code: the image of a new code for uu_id. With it: checks it and sends the SMS.
        backend.openRoute(ApiPaths.smsImgCodePath, call -> {
            String uuid = call.param("uu_id");
            if (uuid == null || uuid.isEmpty()) throw new BackendServer.Refused("2906", "no uu_id");
            if (call.param("img_code") == null) {
                String code = digits(4);
                imageCodes.put(uuid, code);
                return new BackendServer.Raw("image/png", image(code));
            }
            String mobile = mobile(call);
            if (!call.param("img_code").equals(imageCodes.remove(uuid))) {
                throw new BackendServer.Refused("2902", "wrong image code");
            }
            send(mobile);
            return CourierRoutes.result("ok", "smscode");
        });

        backend.openRoute(ApiPaths.smsCodeWPath, call -> CourierRoutes.result("ok", "smscodew"));

        backend.openRoute(ApiPaths.signupPath, call -> {
            String mobile = mobile(call);
            if (state.courier(mobile) != null) throw new BackendServer.Refused("2004", "mobile already registered");
            checkCode(mobile, call.param("code"));
            State.Courier c = state.addCourier(mobile, password(call, "password"), "");
            c.nickname = mobile;
            call.setCookie("sessionid", state.openSession(c));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("user_id", c.userId);
            d.put("courier_status", c.status);
            d.put("invite_code", "K" + c.userId);
            return d;
        });

        backend.openRoute(ApiPaths.forgetPasswdPath, call -> {
            String mobile = mobile(call);
            State.Courier c = state.courier(mobile);
            if (c == null) throw new BackendServer.Refused("2005", "no account for this mobile");
            checkCode(mobile, call.param("code"));
            c.password = password(call, "password");
            state.closeSessions(c);
            return CourierRoutes.result("ok", "forgetPasswd");
        });

        backend.route(ApiPaths.resetPasswdPath, call -> {
            if (!call.courier.password.equals(call.param("old_password"))) {
                throw new BackendServer.Refused("2001", "wrong password");
            }
            call.courier.password = password(call, "password");
            return CourierRoutes.result("ok", "resetPasswd");
        });

        backend.route(ApiPaths.reviseMobilePath, call -> {
            String mobile = mobile(call);
            State.Courier c = call.courier;
            if (!c.mobile.equals(call.param("old_mobile"))) throw new BackendServer.Refused("2007", "old mobile does not match");
            if (state.courier(mobile) != null) throw new BackendServer.Refused("2004", "mobile already registered");
            if (c.idCard == null || !c.idCard.equalsIgnoreCase(call.param("id_card"))) {
                throw new BackendServer.Refused("2008", "ID card number does not match");
            }
            checkCode(mobile, call.param("code"));
            state.changeMobile(c, mobile);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("mobile", mobile);
            return d;
        });
    }

    /** Identity: upload token, real-name fill-in, health/driving certificate, and the ID card OCR service. */
    static void installIdentity(BackendServer backend) {
        backend.route(ApiPaths.qiniuTokenPath, call -> {
            String key = call.param("key");
            if (key == null || key.isEmpty()) throw new BackendServer.Refused("2310", "no key");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("token", GeeTestCaptcha.md5("upload:" + key + ":" + call.courier.userId));
            d.put("prefix", IMAGE_HOST);
            // asked for while an order of the courier's awaits its pickup photo: that photo's key
            for (State.Order o : backend.state.orders) {
                if (o.ownerUserId == call.courier.userId && o.status == State.ARRIVED && o.needPic == 1) o.fetchPicKey = key;
            }
            return d;
        });

        backend.route(ApiPaths.courierFillinPath, call -> {
            State.Courier c = call.courier;
            String name = call.param("name");
            String idCard = call.param("id_card");
            if (name == null || name.trim().isEmpty()) throw new BackendServer.Refused("2301", "name missing");
            if (!validIdCard(idCard)) throw new BackendServer.Refused("2302", "invalid ID card number");
            if (!isFile(call.param("id_card_hand_pic")) || !isFile(call.param("id_card_front_pic"))) {
                throw new BackendServer.Refused("2303", "ID card photos missing");
            }
            String contact = call.param("contact_mobile");
            if (contact == null || !contact.matches("1\\d{10}") || contact.equals(c.mobile)) {
                throw new BackendServer.Refused("2304", "invalid contact mobile");
            }
            c.name = name;
            c.idCard = idCard;
            c.status = 1; // certifying
            Map<String, Object> d = CourierRoutes.result("ok", "fillin");
            d.put("courier_status", c.status);
            return d;
        });

        backend.route(ApiPaths.commitCertificatePath, call -> {
            int type = call.intParam("cert_type", 0);
            String url = call.param("photo_url");
            if (type != 1 && type != 2) throw new BackendServer.Refused("2305", "unknown certificate type");
            if (url == null || !url.startsWith("http")) throw new BackendServer.Refused("2306", "photo missing");
            certificates.put(call.courier.userId + ":" + type, url);
            return CourierRoutes.result("ok", "commitCertificate");
        });

        // The OCR service (another host; its own JSON, no envelope). It can't read a card's print: it
        // reads a QR code in the photo holding "name=...;num=...", else fails.
        backend.openRoute(java.net.URI.create(ApiPaths.idCardOcrUrl).getPath(), call -> {
            String name = null, num = null;
            try {
                String img = new org.json.JSONObject(call.body).getJSONArray("inputs").getJSONObject(0)
                        .getJSONObject("image").getString("dataValue");
                String text = qrText(java.util.Base64.getMimeDecoder().decode(img));
                for (String kv : text == null ? new String[0] : text.split(";")) {
                    if (kv.startsWith("name=")) name = kv.substring(5);
                    if (kv.startsWith("num=")) num = kv.substring(4);
                }
            } catch (org.json.JSONException | IllegalArgumentException e) {
                // unreadable request: recognition fails
            }
            Map<String, Object> face = new LinkedHashMap<>();
            face.put("name", name);
            face.put("num", num);
            face.put("success", name != null && num != null);
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("dataType", 50);
            value.put("dataValue", new com.google.gson.Gson().toJson(face));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("outputLabel", "ocr_id");
            out.put("outputValue", value);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("outputs", java.util.Collections.singletonList(out));
            return new BackendServer.Raw("application/json; charset=utf-8",
                    new com.google.gson.Gson().toJson(answer).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }

    /** Where uploads are served from (the token's prefix). */
    static final String IMAGE_HOST = "http://img.example/";

    /** Certificates committed, by "userId:type", their photo URL. */
    static final Map<String, String> certificates = new HashMap<>();

    /** 18 characters, the last a check digit (0-9 or X) over the first 17 (GB 11643). */
    static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static boolean isFile(String value) {
        return value != null && value.startsWith("file:");
    }

    /** The text of a QR code in a photo (it survives the app's turning and re-encoding), or null. */
    static String qrText(byte[] photo) {
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(photo));
            if (image == null) return null;
            int w = image.getWidth(), h = image.getHeight();
            com.google.zxing.BinaryBitmap bitmap = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                    new com.google.zxing.RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w))));
            return new com.google.zxing.qrcode.QRCodeReader().decode(bitmap,
                    Map.of(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (java.io.IOException | com.google.zxing.ReaderException e) {
            return null;
        }
    }

    private static String mobile(BackendServer.Call call) throws BackendServer.Refused {
        String mobile = call.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new BackendServer.Refused("2003", "invalid mobile");
        return mobile;
    }

    private static String password(BackendServer.Call call, String name) throws BackendServer.Refused {
        String p = call.param(name);
        if (p == null || p.length() < 6) throw new BackendServer.Refused("2006", "password too short");
        return p;
    }

    /** A code is good once. */
    private static void checkCode(String mobile, String code) throws BackendServer.Refused {
        String sent = smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) throw new BackendServer.Refused("2902", "wrong verification code");
        smsCodes.put(mobile, "");
    }

    private static void send(String mobile) {
        String code = digits(6);
        smsCodes.put(mobile, code);
        System.out.println("[backend stand-in] SMS code for " + mobile + ": " + code);
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    /** The code as a PNG, each digit drawn as seven segments (no fonts needed). */
    private static byte[] image(String code) {
        int[] segs = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage img = new BufferedImage(24 * code.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x20, 0x40, 0x90));
        for (int i = 0; i < code.length(); i++) {
            int s = segs[code.charAt(i) - '0'], x = 6 + 24 * i;
            if ((s & 1) != 0) g.fillRect(x + 2, 4, 12, 3);
            if ((s & 2) != 0) g.fillRect(x + 14, 6, 3, 13);
            if ((s & 4) != 0) g.fillRect(x + 14, 21, 3, 13);
            if ((s & 8) != 0) g.fillRect(x + 2, 33, 12, 3);
            if ((s & 16) != 0) g.fillRect(x - 1, 21, 3, 13);
            if ((s & 32) != 0) g.fillRect(x - 1, 6, 3, 13);
            if ((s & 64) != 0) g.fillRect(x + 2, 18, 12, 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
