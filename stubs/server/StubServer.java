package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's server, which can't be had here: a small HTTP server on 127.0.0.1 at the
 * port of the system property onion.host, answering the app's interfaces from the seed data in
 * stubs/seed.json and serving the pictures of stubs/img/
 * under /onion/img/. SendSMS stands in for the SMS gateway: it prints "SMS phone code" and keeps
 * the code for lastCode(phone). Tests and the start run it in their own JVM.
 */
public class StubServer {
    private static final String API = "/onion/index.php/api/com/";
    private static HttpServer server;
    private static JSONObject data;
    private static final Map<String, String> tokens = new HashMap<>(); // uid -> token
    private static final Map<String, String> codes = new HashMap<>(); // phone -> last code sent
    private static final Set<String> phoneChecked = new HashSet<>(); // uids past rephoneA
    private static final List<String> surveys = new ArrayList<>();
    private static final Random random = new Random();

    /** Starts the server once and (re)loads the seed data. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            String host = System.getProperty("onion.host", "127.0.0.1:18765");
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(host.substring(host.indexOf(':') + 1))), 0);
            server.createContext("/onion/", StubServer::handle);
            server.start();
        }
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File("stubs/seed.json").toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        tokens.clear();
        codes.clear();
        phoneChecked.clear();
        surveys.clear();
    }

    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static synchronized List<String> surveys() {
        return new ArrayList<>(surveys);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "image/png";
        int status = 200;
        try {
            if (path.startsWith(API)) {
                body = answer(path.substring(API.length()), request(exchange)).toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else {
                File file = new File("stubs", path.substring("/onion/".length()));
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                body = Files.readAllBytes(file.toPath());
            }
        } catch (JSONException e) {
            body = e.toString().getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
            status = 400;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON body of a POST, or the query of a GET. */
    private static JSONObject request(HttpExchange exchange) throws IOException, JSONException {
        if ("GET".equals(exchange.getRequestMethod())) {
            JSONObject query = new JSONObject();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            return query;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
    }

    private static JSONObject reply(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject find(String listName, String key, String value) throws JSONException {
        JSONArray list = data.getJSONArray(listName);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** One page of the rows; result is "" when there are none, num the page count. */
    private static JSONObject page(List<JSONObject> rows, int page) throws JSONException {
        int size = data.getInt("pagesize");
        JSONArray result = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) {
            result.put(rows.get(i));
        }
        return reply(200, "ok").put("result", rows.isEmpty() ? "" : result).put("num", (rows.size() + size - 1) / size);
    }

    /** True, and the code used up, when it is the last code sent to the phone. */
    private static boolean useCode(String phone, String code) {
        return code.equals(codes.get(phone)) && codes.remove(phone) != null;
    }

    private static synchronized JSONObject answer(String name, JSONObject p) throws JSONException {
        switch (name) {
            case "login": {
                JSONObject company = find("companies", "phone", p.optString("phone"));
                if (company == null || !company.getString("password").equals(p.optString("password"))) {
                    return reply(400, "手机号或密码错误");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(company.getString("uid"), token);
                return reply(200, "ok").put("result", new JSONObject().put("uid", company.getString("uid")).put("token", token));
            }
            case "SendSMS": {
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(p.getString("phone"), code);
                System.out.println("SMS " + p.getString("phone") + " " + code);
                return reply(200, "ok");
            }
            case "about":
            case "problem":
                return reply(200, "ok").put("result", data.getString(name));
            case "position": {
                List<JSONObject> rows = new ArrayList<>();
                JSONArray recruits = data.getJSONArray("recruits");
                for (int i = 0; i < recruits.length(); i++) {
                    String city = recruits.getJSONObject(i).getString("address").split(",")[1];
                    if ("全国".equals(p.getString("city")) || city.equals(p.getString("city"))) {
                        rows.add(recruits.getJSONObject(i));
                    }
                }
                return page(rows, p.getInt("page"));
            }
        }
        String uid = p.optString("uid");
        JSONObject company = find("companies", "uid", uid);
        if (company == null || !p.optString("token").equals(tokens.get(uid))) {
            return reply(401, "请重新登录");
        }
        switch (name) {
            case "prove":
                return reply(200, "ok").put("result", new JSONObject().put("logo_img", company.getString("logo_img"))
                        .put("phone", company.getString("phone")).put("companyname", company.getString("companyname"))
                        .put("state", company.getInt("state")));
            case "releasetask":
            case "proceedtask":
            case "finishtask": {
                int type = name.equals("releasetask") ? 0 : name.equals("proceedtask") ? 1 : 2;
                List<JSONObject> rows = new ArrayList<>();
                JSONArray tasks = data.getJSONArray("tasks");
                for (int i = 0; i < tasks.length(); i++) {
                    JSONObject task = tasks.getJSONObject(i);
                    if (task.getString("uid").equals(uid) && task.getInt("type") == type) {
                        JSONObject row = new JSONObject();
                        for (String key : new String[]{"taskid", "title", "money", "content", "totalrecord", "address", "paymethod"}) {
                            row.put(key, task.get(key));
                        }
                        rows.add(row);
                    }
                }
                return page(rows, p.getInt("page"));
            }
            case "details":
            case "redetails": {
                JSONObject task = find("tasks", "taskid", p.optString(name.equals("details") ? "TaskId" : "taskid"));
                if (task == null || !task.getString("uid").equals(uid)) {
                    return reply(404, "任务不存在");
                }
                if (name.equals("redetails")) {
                    return reply(200, "ok").put("result", task.getJSONArray("subtasks"));
                }
                JSONObject res = new JSONObject().put("companyname", company.getString("companyname"));
                for (String key : new String[]{"title", "content", "money", "address", "type", "paymethod", "people"}) {
                    res.put(key, task.get(key));
                }
                return reply(200, "ok").put("res", res).put("num", task.getInt("applicants"));
            }
            case "repassword":
                if (!company.getString("phone").equals(p.optString("phone")) || !useCode(p.optString("phone"), p.optString("code"))) {
                    return reply(400, "验证码错误");
                }
                company.put("password", p.getString("password"));
                return reply(200, "ok");
            case "rephoneA":
                if (!company.getString("phone").equals(p.optString("phone")) || !useCode(p.optString("phone"), p.optString("code"))) {
                    return reply(400, "验证码错误");
                }
                phoneChecked.add(uid);
                return reply(200, "ok");
            case "rephoneB":
                if (!phoneChecked.contains(uid) || !useCode(p.optString("phone"), p.optString("code"))) {
                    return reply(400, "验证码错误");
                }
                phoneChecked.remove(uid);
                company.put("phone", p.getString("phone"));
                return reply(200, "ok");
            case "survey":
                surveys.add(uid + ": " + p.getString("content"));
                return reply(200, "ok");
            default:
                return reply(404, "没有这个接口");
        }
    }
}
