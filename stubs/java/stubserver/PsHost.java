/*
 * Stub server: the publish/subscribe server of com.mm.ps.client at http://localhost/ps. Subscribers
 * (with the topics they subscribed before), topics and the topics' publications are read from
 * <data>/ps.txt at start and kept in memory, with each subscriber's subscriptions and how far it
 * has pulled each topic. Every call is a form POST
 * answered {"success":..,"message":..,"datas":{..}}: /login, /topics, /subscribeds,
 * /<topic>/subscribe, /<topic>/pull (the publications the subscriber has not pulled yet).
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

final class PsHost implements HttpHandler {

    private static final String ROOT = "/ps/";

    private static final class Subscriber {
        long id;
        String usercode;
        String password;
        final Set<String> topics = new LinkedHashSet<String>();
        final Map<String, Integer> pulled = new HashMap<String, Integer>();
    }

    private final Map<String, Subscriber> subscribers = new LinkedHashMap<String, Subscriber>();
    private final Map<String, List<Map<String, Object>>> topics = new LinkedHashMap<String, List<Map<String, Object>>>();

    PsHost(StubServer server) {
        long now = System.currentTimeMillis();
        for (String[] row : HostUtil.rows(new File(server.getDataDir(), "ps.txt"))) {
            if ("subscriber".equals(row[0])) {
                Subscriber s = new Subscriber();
                s.id = subscribers.size() + 1;
                s.usercode = row[1];
                s.password = row[2];
                if (row.length > 3 && !row[3].isEmpty()) {
                    s.topics.addAll(Arrays.asList(row[3].split(",")));
                }
                subscribers.put(s.usercode, s);
            } else if ("topic".equals(row[0])) {
                topics.put(row[1], new ArrayList<Map<String, Object>>());
            } else if ("publication".equals(row[0])) {
                Map<String, Object> publication = new LinkedHashMap<String, Object>();
                publication.put("id", (long) topics.get(row[1]).size() + 1);
                publication.put("topic", row[1]);
                publication.put("type", row[2]);
                publication.put("status", row[3]);
                publication.put("content", row[4]);
                publication.put("createTime", now);
                topics.get(row[1]).add(publication);
            }
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(ROOT) || !"POST".equals(exchange.getRequestMethod())) {
            HostUtil.notFound(exchange);
            return;
        }
        String call = path.substring(ROOT.length());
        Map<String, String> params = HostUtil.params(exchange);
        Map<String, Object> datas = new LinkedHashMap<String, Object>();
        String failure = null;
        if ("login".equals(call)) {
            Subscriber s = subscribers.get(params.get("subscriber.usercode"));
            if (s == null || !s.password.equals(params.get("subscriber.password"))) {
                failure = "用户名或密码错误";
            } else {
                Map<String, Object> subscriber = new LinkedHashMap<String, Object>();
                subscriber.put("id", s.id);
                subscriber.put("usercode", s.usercode);
                datas.put("subscriber", subscriber);
            }
        } else if ("topics".equals(call)) {
            datas.put("topics", topics.keySet());
        } else {
            Subscriber s = subscribers.get(params.get("subscriber.usercode"));
            int slash = call.indexOf('/');
            String topic = slash < 0 ? null : call.substring(0, slash);
            String action = call.substring(slash + 1);
            if (s == null || !String.valueOf(s.id).equals(params.get("subscriber.id"))) {
                failure = "请先登录";
            } else if ("subscribeds".equals(call)) {
                datas.put("subscribeds", s.topics);
            } else if (topic == null || !topics.containsKey(topic)) {
                failure = "没有这个主题: " + topic;
            } else if ("subscribe".equals(action)) {
                s.topics.add(topic);
            } else if (!"pull".equals(action)) {
                HostUtil.notFound(exchange);
                return;
            } else if (!s.topics.contains(topic)) {
                failure = "没有订阅这个主题: " + topic;
            } else {
                List<Map<String, Object>> all = topics.get(topic);
                Integer from = s.pulled.get(topic);
                datas.put("publications", all.subList(from == null ? 0 : from, all.size()));
                s.pulled.put(topic, all.size());
            }
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("success", failure == null);
        answer.put("message", failure);
        answer.put("datas", datas);
        StubServer.send(exchange, 200, "application/json; charset=utf-8",
                new ObjectMapper().writeValueAsString(answer).getBytes(StandardCharsets.UTF_8));
    }
}
