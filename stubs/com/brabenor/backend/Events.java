// A stand-in for the app's REST server, which cannot be had, keeping its data in memory.
// This file holds the event routes: categories, currencies, lists by city and category, one event,
// create, update, delete, attendance, participants, replies, flags, and a user's events.
package com.brabenor.backend;

import com.brabenor.backend.Backend.Fail;
import com.brabenor.backend.Backend.Req;
import com.brabenor.backend.Backend.Res;
import com.brabenor.backend.Store.City;
import com.brabenor.backend.Store.Event;
import com.brabenor.backend.Store.Reply;
import com.brabenor.backend.Store.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

class Events {
    private final Store s;

    Events(Store s) {
        this.s = s;
    }

    void addRoutes(Backend b) {
        b.route("GET", "/events/categories", this::categories);
        b.route("GET", "/currencies", this::currencies);
        b.route("GET", "/cities/(\\d+)/events", this::byCity);
        b.route("POST", "/cities/(\\d+)/events", this::create);
        b.route("GET", "/events/(\\d+)", r -> s.event(s.event(r.num(1)), r.user, r.q("lang")));
        b.route("POST", "/events/(\\d+)", this::update);
        b.route("DELETE", "/events/(\\d+)", this::delete);
        b.route("GET", "/events/(\\d+)/participants", this::participants);
        b.route("GET", "/events/(\\d+)/replies", this::replies);
        b.route("POST", "/events/(\\d+)/replies", this::reply);
        b.route("POST", "/flagged_events", this::flag);
        b.route("POST", "/flagged_event_replies", this::flagReply);
        b.route("GET", "/users/(\\d+)/events_created", r -> list(r, e -> e.authorId == r.num(1)));
        b.route("GET", "/users/(\\d+)/events_attending", r -> list(r, e -> e.attendees.contains(r.num(1))));
        b.route("POST", "/users/(\\d+)/events_attending", this::attend);
        b.route("DELETE", "/users/(\\d+)/events_attending/(\\d+)", this::leave);
    }

    private Object categories(Req r) {
        int lang = Store.lang(r.q("lang")) == 1 ? 1 : 0;
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < Store.CATEGORIES.length; i++) out.add(Store.obj("id", i + 1, "name", Store.CATEGORIES[i][lang]));
        return out;
    }

    private Object currencies(Req r) {
        List<Object> out = new ArrayList<>();
        for (String[] c : Store.CURRENCIES) out.add(Store.currency(c));
        return out;
    }

    /** Events matching `which`, soonest first. */
    private List<Object> list(Req r, Predicate<Event> which) {
        List<Event> events = new ArrayList<>(s.events.values());
        events.sort((a, b) -> Long.compare(a.date, b.date));
        List<Object> out = new ArrayList<>();
        for (Event e : events) if (which.test(e)) out.add(s.event(e, r.user, r.q("lang")));
        return out;
    }

    /** The city's events and its neighbourhoods', optionally of one category. */
    private Object byCity(Req r) {
        City city = s.city(r.num(1));
        String category = r.q("category");
        return list(r, e -> {
            City c = s.cities.get(e.cityId);
            boolean inCity = c.id == city.id || c.parentId != null && c.parentId == city.id;
            return inCity && (category == null || category.equals(String.valueOf(e.categoryId)));
        });
    }

    private Object create(Req r) {
        User u = r.me();
        Event e = new Event();
        e.cityId = s.city(r.num(1)).id;
        fill(e, r);
        e.id = s.nextId();
        e.authorId = u.id;
        e.created = e.updated;
        s.events.put(e.id, e);
        return new Res(201, s.event(e, u, null));
    }

    /** Sets the event's fields from the parts, after checking all of them (422 when invalid). */
    private void fill(Event e, Req r) {
        String title = r.f("title"), content = r.f("content");
        if (title == null || title.trim().isEmpty()) throw new Fail(422, "The title is required");
        if (content == null || content.length() < 10) throw new Fail(422, "The content needs at least 10 characters");
        int category = Integer.parseInt(r.f("category_id"));
        if (category < 1 || category > Store.CATEGORIES.length) throw new Fail(422, "Unknown category");
        long date;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d H:mm");
            f.setLenient(false);
            date = f.parse(String.valueOf(r.f("event_date"))).getTime();
        } catch (ParseException ex) {
            throw new Fail(422, "event_date must be yyyy-MM-dd HH:mm");
        }
        String price = r.f("price"), lat = r.f("lat"), lng = r.f("lng"), place = r.f("location_desc");
        int amount = price == null ? 0 : (int) Math.round(Double.parseDouble(price));
        double la = lat == null ? 0 : Double.parseDouble(lat), ln = lng == null ? 0 : Double.parseDouble(lng);
        e.title = title;
        e.content = content;
        e.categoryId = category;
        e.date = date;
        e.price = amount;
        e.currency = r.f("currency_code");
        e.lat = la;
        e.lng = ln;
        e.place = place == null ? "" : place;
        if (!r.files.isEmpty()) e.image = r.files.values().iterator().next();
        e.updated = Store.now();
    }

    private Event own(Req r) {
        Event e = s.event(r.num(1));
        if (e.authorId != r.me().id) throw new Fail(403, "Only the author may change this event");
        return e;
    }

    private Object update(Req r) {
        Event e = own(r);
        fill(e, r);
        for (int id : e.attendees) s.alert(s.users.get(id), r.user, 6, e.id, e.title, "event_title", e.title);
        return s.event(e, r.user, null);
    }

    private Object delete(Req r) {
        Event e = own(r);
        s.events.remove(e.id);
        for (Reply x : e.replies) s.replies.remove(x.id);
        return s.event(e, r.user, null);
    }

    private Object participants(Req r) {
        List<Object> out = new ArrayList<>();
        for (int id : s.event(r.num(1)).attendees) {
            User u = s.users.get(id);
            if (!u.deleted) out.add(s.userSummary(u));
        }
        return out;
    }

    private Object replies(Req r) {
        List<Object> out = new ArrayList<>();
        for (Reply x : s.event(r.num(1)).replies) out.add(s.reply(x, r.user));
        return out;
    }

    private Object reply(Req r) {
        User u = r.me();
        Event e = s.event(r.num(1));
        Reply x = Publications.newReply(s, r, u, e.id);
        x.onEvent = true;
        e.replies.add(x);
        s.replies.put(x.id, x);
        s.alert(s.users.get(e.authorId), u, 2, e.id, u.name, "last_reply", u.name);
        return new Res(201, s.reply(x, u));
    }

    private Object flag(Req r) {
        User u = r.me();
        Event e = s.event(Integer.parseInt(r.f("event_id")));
        e.flags.add(u.id);
        return new Res(201, s.event(e, u, null));
    }

    private Object flagReply(Req r) {
        User u = r.me();
        Reply x = s.replies.get(Integer.parseInt(r.q("event_reply_id")));
        if (x == null || !x.onEvent) throw new Fail(404, "Unknown event reply");
        x.flags.add(u.id);
        return new Res(201, s.reply(x, u));
    }

    private User self(Req r) {
        User u = r.me();
        if (r.num(1) != u.id) throw new Fail(403, "Not your attendance");
        return u;
    }

    private Object attend(Req r) {
        User u = self(r);
        Event e = s.event(Integer.parseInt(r.f("event_id")));
        if (e.attendees.add(u.id)) s.alert(s.users.get(e.authorId), u, 4, e.id, u.name, "last_participant", u.name);
        return s.event(e, u, null);
    }

    private Object leave(Req r) {
        User u = self(r);
        Event e = s.event(r.num(2));
        e.attendees.remove(u.id);
        return s.event(e, u, null);
    }
}
