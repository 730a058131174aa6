// A stand-in for the app's REST server, which cannot be had, keeping its data in memory.
// This file holds the entities, the seeded reference data, alerts, user status, and the JSON
// views (keys as in the app's model classes).
package com.brabenor.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Store {

    static class Country {
        int id;
        String en, es;
    }

    static class City {
        int id, countryId;
        Integer parentId;
        String name;
    }

    static class User {
        int id, cityId;
        String name, email, password, resetCode, statusName;
        String avatar = "", background = "";
        long created = System.currentTimeMillis();
        boolean deleted;
        final List<Integer> cities = new ArrayList<>();
        final Set<Integer> follows = new LinkedHashSet<>(), blocks = new LinkedHashSet<>();
    }

    static class Publication {
        int id, cityId, authorId;
        String title, content, image;
        long created, updated;
        final Set<Integer> likes = new LinkedHashSet<>(), flags = new LinkedHashSet<>();
        final List<Reply> replies = new ArrayList<>();
    }

    /** A reply to a publication or to an event; parentId is the publication or event id. */
    static class Reply {
        int id, parentId, authorId;
        String content, image;
        boolean onEvent;
        long created;
        final Set<Integer> flags = new LinkedHashSet<>();
    }

    static class Event {
        int id, cityId, authorId, categoryId, price;
        String title, content, image = "", currency, place;
        double lat, lng;
        long date, created, updated;
        final Set<Integer> attendees = new LinkedHashSet<>(), flags = new LinkedHashSet<>();
        final List<Reply> replies = new ArrayList<>();
    }

    static class Conversation {
        int id, userA, userB;
        final List<Message> messages = new ArrayList<>();
    }

    static class Message {
        int id, conversationId, authorId, recipientId;
        String content, image;
        boolean read;
        long created;
    }

    static class Alert {
        int userId, type, parameter;
        String arg, image;
        boolean read;
        long created;
        final Map<String, String> properties = new LinkedHashMap<>();
    }

    final Map<Integer, Country> countries = new LinkedHashMap<>();
    final Map<Integer, City> cities = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new LinkedHashMap<>();
    final Map<Integer, Publication> publications = new LinkedHashMap<>();
    final Map<Integer, Reply> replies = new LinkedHashMap<>();
    final Map<Integer, Event> events = new LinkedHashMap<>();
    final Map<Integer, Conversation> conversations = new LinkedHashMap<>();
    final List<Alert> alerts = new ArrayList<>();
    /** The bytes of each uploaded image, under the path that the upload answered with. */
    final Map<String, byte[]> images = new HashMap<>();
    private int seq, uploads;

    static final String[][] CATEGORIES = {
        {"Music", "Música"}, {"Sport", "Deporte"}, {"Film", "Cine"}, {"Art", "Arte"},
        {"Food", "Comida"}, {"Hobbies", "Aficiones"}, {"Others", "Otros"}};
    static final String[][] CURRENCIES = {{"EUR", "Euro", "€"}, {"USD", "US Dollar", "$"}, {"GBP", "Pound Sterling", "£"}};
    /** Status name, likes needed, badge level (0-20). */
    static final Object[][] STATUSES = {
        {"Newcomer", 0, 1}, {"Neighbour", 3, 5}, {"CityHero", 10, 10}, {"CityLegend", 25, 15}, {"CityMyth", 50, 20}};
    /** Alert descriptions in en, es, de; %s is the actor's name, the event title or the status. */
    static final Map<Integer, String[]> ALERT_TEXT = new LinkedHashMap<>();

    static {
        ALERT_TEXT.put(1, new String[] {"%s likes your publication", "A %s le gusta tu publicación", "%s gefällt deine Veröffentlichung"});
        ALERT_TEXT.put(2, new String[] {"%s commented on your event", "%s ha comentado tu evento", "%s hat deine Veranstaltung kommentiert"});
        ALERT_TEXT.put(3, new String[] {"%s commented on your publication", "%s ha comentado tu publicación", "%s hat deine Veröffentlichung kommentiert"});
        ALERT_TEXT.put(4, new String[] {"%s will attend your event", "%s asistirá a tu evento", "%s nimmt an deiner Veranstaltung teil"});
        ALERT_TEXT.put(5, new String[] {"%s sent you a message", "%s te ha enviado un mensaje", "%s hat dir eine Nachricht geschickt"});
        ALERT_TEXT.put(6, new String[] {"The event %s has been updated", "El evento %s ha sido actualizado", "Die Veranstaltung %s wurde aktualisiert"});
        ALERT_TEXT.put(10, new String[] {"Your status is now %s", "Tu estado ahora es %s", "Dein Status ist jetzt %s"});
        ALERT_TEXT.put(11, new String[] {"%s is now following you", "%s ahora te sigue", "%s folgt dir jetzt"});
    }

    Store() {
        country(1, "Spain", "España");
        city(1, 1, "Madrid", "Centro", "Chamberí", "Retiro", "Salamanca");
        city(2, 1, "Barcelona", "Eixample", "Gràcia", "Sants");
        city(3, 1, "Valencia", "El Carmen", "Ruzafa");
        country(2, "United Kingdom", "Reino Unido");
        city(4, 2, "London", "Camden", "Hackney", "Westminster");
        city(5, 2, "Manchester", "Ancoats", "Didsbury");
        country(3, "Germany", "Alemania");
        city(6, 3, "Berlin", "Kreuzberg", "Mitte", "Prenzlauer Berg");
        city(7, 3, "Munich", "Maxvorstadt", "Schwabing");
    }

    private void country(int id, String en, String es) {
        Country c = new Country();
        c.id = id;
        c.en = en;
        c.es = es;
        countries.put(id, c);
    }

    /** A top-level city with id; its neighbourhoods get ids id*10+1, id*10+2, ... */
    private void city(int id, int countryId, String name, String... areas) {
        addCity(id, countryId, null, name);
        for (int i = 0; i < areas.length; i++) addCity(id * 10 + i + 1, countryId, id, areas[i]);
    }

    private void addCity(int id, int countryId, Integer parentId, String name) {
        City c = new City();
        c.id = id;
        c.countryId = countryId;
        c.parentId = parentId;
        c.name = name;
        cities.put(id, c);
    }

    int nextId() {
        return ++seq;
    }

    String newUploadPath(byte[] bytes) {
        String path = "/uploads/" + (++uploads) + ".jpg";
        images.put(path, bytes);
        return path;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    static int lang(String lang) {
        return "es".equals(lang) ? 1 : "de".equals(lang) ? 2 : 0;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- users, tokens, lookups

    User userByToken(String header) {
        if (header == null) return null;
        String t = header.startsWith("Bearer ") ? header.substring(7) : header;
        Integer id = tokens.get(t.trim());
        return id == null ? null : users.get(id);
    }

    String newToken(User u) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, u.id);
        return t;
    }

    User userByEmail(String email) {
        for (User u : users.values()) if (!u.deleted && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    User userByName(String name) {
        for (User u : users.values()) if (!u.deleted && u.name.equalsIgnoreCase(name)) return u;
        return null;
    }

    User user(int id) {
        User u = users.get(id);
        if (u == null || u.deleted) throw new Backend.Fail(404, "Unknown user " + id);
        return u;
    }

    City city(int id) {
        City c = cities.get(id);
        if (c == null) throw new Backend.Fail(404, "Unknown city " + id);
        return c;
    }

    Publication publication(int id) {
        Publication p = publications.get(id);
        if (p == null) throw new Backend.Fail(404, "Unknown publication " + id);
        return p;
    }

    Event event(int id) {
        Event e = events.get(id);
        if (e == null) throw new Backend.Fail(404, "Unknown event " + id);
        return e;
    }

    // ---- alerts and status

    /** Writes an alert for user `to` about something `actor` did; none for one's own actions. */
    void alert(User to, User actor, int type, int parameter, String arg, String... props) {
        if (to == null || to.deleted || actor == to && type != 10) return;
        Alert a = new Alert();
        a.userId = to.id;
        a.type = type;
        a.parameter = parameter;
        a.arg = arg;
        a.image = actor.avatar;
        a.created = now();
        for (int i = 0; i < props.length; i += 2) a.properties.put(props[i], props[i + 1]);
        alerts.add(a);
    }

    int likesReceived(User u) {
        int n = 0;
        for (Publication p : publications.values()) if (p.authorId == u.id) n += p.likes.size();
        return n;
    }

    private static int statusIndex(int likes) {
        int i = 0;
        while (i + 1 < STATUSES.length && likes >= (Integer) STATUSES[i + 1][1]) i++;
        return i;
    }

    /** Recomputes the user's status after a like count changed, and alerts them when it moved. */
    void checkStatus(User u) {
        String name = (String) STATUSES[statusIndex(likesReceived(u))][0];
        if (!name.equals(u.statusName)) {
            u.statusName = name;
            alert(u, u, 10, u.id, name, "new_status_name", name);
        }
    }

    // ---- JSON views

    Map<String, Object> status(User u) {
        int likes = likesReceived(u);
        int i = statusIndex(likes);
        Object[] cur = STATUSES[i];
        Object[] next = i + 1 < STATUSES.length ? STATUSES[i + 1] : null;
        return obj("user_status_value", likes, "current_status_id", cur[2], "current_status_name", cur[0],
            "current_status_value", cur[1], "current_status_logo", "",
            "next_status_name", next == null ? null : next[0], "next_status_value", next == null ? null : next[1]);
    }

    Map<String, Object> userSummary(User u) {
        return obj("id", u.id, "name", u.name, "avatar_path", u.avatar);
    }

    Map<String, Object> participant(User u) {
        Map<String, Object> m = userSummary(u);
        m.put("status", status(u));
        return m;
    }

    Map<String, Object> cityInfo(User u) {
        return obj("id", u.id, "name", u.name, "default_city_id", u.cityId,
            "default_city_name", cities.get(u.cityId).name, "avatar_path", u.avatar);
    }

    Map<String, Object> profile(User u, User viewer) {
        return obj("id", u.id, "name", u.name, "email", viewer == u ? u.email : null,
            "default_city_id", u.cityId, "default_city_name", cities.get(u.cityId).name,
            "signupDate", date(u.created), "avatar_path", u.avatar, "background_image", u.background,
            "description", "", "blockedByUser", viewer != null && viewer.blocks.contains(u.id),
            "friendsWithUser", viewer != null && viewer.follows.contains(u.id), "status", status(u));
    }

    Map<String, Object> region(Country c, String lang) {
        return obj("id", c.id, "name", lang(lang) == 1 ? c.es : c.en, "cities_url", "/countries/" + c.id + "/cities");
    }

    boolean hasChildren(City c) {
        for (City x : cities.values()) if (x.parentId != null && x.parentId == c.id) return true;
        return false;
    }

    String parentName(int cityId) {
        City c = cities.get(cityId);
        return c.parentId == null ? null : cities.get(c.parentId).name;
    }

    Map<String, Object> city(City c) {
        boolean children = hasChildren(c);
        return obj("id", c.id, "name", c.name, "country_id", c.countryId, "country", countries.get(c.countryId).en,
            "parent_city_id", c.parentId, "parent_city_name", parentName(c.id), "has_children", children,
            "children_url", children ? "/countries/" + c.countryId + "/cities/" + c.id + "/areas" : null,
            "publications_url", "/cities/" + c.id + "/publications");
    }

    List<Object> cityList(List<Integer> ids) {
        List<Object> out = new ArrayList<>();
        for (int id : ids) out.add(city(cities.get(id)));
        return out;
    }

    Map<String, Object> article(Publication p, User viewer) {
        User a = users.get(p.authorId);
        return obj("id", p.id, "title", p.title, "content", p.content, "image", p.image,
            "city", cities.get(p.cityId).name, "city_id", p.cityId, "parent_city_name", parentName(p.cityId),
            "author", a.name, "author_id", a.id, "author_url", "/users/" + a.id, "author_avatar_path", a.avatar,
            "creation_date", date(p.created), "update_date", date(p.updated), "likes", p.likes.size(),
            "liked_by_user", viewer != null && p.likes.contains(viewer.id),
            "flagged_by_user", viewer != null && p.flags.contains(viewer.id),
            "replies", p.replies.size(), "replies_url", "/publications/" + p.id + "/replies");
    }

    Map<String, Object> reply(Reply r, User viewer) {
        User a = users.get(r.authorId);
        String parent = (r.onEvent ? "/events/" : "/publications/") + r.parentId;
        return obj("id", r.id, "content", r.content, "image", r.image, "publication_id", r.parentId,
            "publication_url", parent, "author", a.name, "author_id", a.id, "author_url", "/users/" + a.id,
            "flagged_by_user", viewer != null && r.flags.contains(viewer.id), "author_avatar_path", a.avatar,
            "creation_date", date(r.created));
    }

    static Map<String, Object> currency(String[] c) {
        return obj("currency_name", c[1], "currency_code", c[0], "currency_symbol", c[2]);
    }

    static String[] currencyByCode(String code) {
        for (String[] c : CURRENCIES) if (c[0].equalsIgnoreCase(code)) return c;
        return null;
    }

    Map<String, Object> event(Event e, User viewer, String lang) {
        User a = users.get(e.authorId);
        String[] cur = currencyByCode(e.currency);
        if (cur == null && e.price != 0) cur = CURRENCIES[0];
        return obj("id", e.id, "category_id", e.categoryId, "category_name", CATEGORIES[e.categoryId - 1][lang(lang) == 1 ? 1 : 0],
            "title", e.title, "content", e.content, "event_date", date(e.date),
            "price", obj("amount", e.price, "currency", cur == null ? null : currency(cur)), "image", e.image,
            "event_location", obj("name", e.place, "lat", e.lat, "lng", e.lng),
            "city_id", e.cityId, "city_name", cities.get(e.cityId).name, "parent_city_name", parentName(e.cityId),
            "author", a.name, "author_id", a.id, "author_url", "/users/" + a.id, "author_avatar_path", a.avatar,
            "creation_date", date(e.created), "update_date", date(e.updated),
            "participants", e.attendees.size(), "participants_url", "/events/" + e.id + "/participants",
            "user_participates", viewer != null && e.attendees.contains(viewer.id),
            "replies", e.replies.size(), "replies_url", "/events/" + e.id + "/replies",
            "flagged_by_user", viewer != null && e.flags.contains(viewer.id));
    }

    Map<String, Object> message(Message m) {
        return obj("id", m.id, "conversation_id", m.conversationId, "content", m.content, "image", m.image,
            "author", users.get(m.authorId).name, "author_id", m.authorId,
            "recipient", users.get(m.recipientId).name, "recipient_id", m.recipientId,
            "read_by_recipient", m.read, "creation_date", date(m.created));
    }

    Map<String, Object> conversation(Conversation c) {
        User a = users.get(c.userA), b = users.get(c.userB);
        Message last = c.messages.get(c.messages.size() - 1);
        return obj("id", c.id, "user_a", a.name, "user_a_id", a.id, "user_a_avatar_path", a.avatar,
            "user_b", b.name, "user_b_id", b.id, "user_b_avatar_path", b.avatar,
            "message_count", c.messages.size(), "last_activity", date(last.created), "last_message", message(last));
    }

    Map<String, Object> alert(Alert a, String lang) {
        return obj("alert_type_id", a.type, "alert_description", String.format(ALERT_TEXT.get(a.type)[lang(lang)], a.arg),
            "parameter", a.parameter, "image_path", a.image, "creation_date", date(a.created),
            "read", String.valueOf(a.read), "properties", a.properties);
    }
}
