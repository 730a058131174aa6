// A stand-in for the app's REST server, which cannot be had, keeping its data in memory.
// This file holds the publication routes: city and neighbourhood feeds, one publication, create,
// edit, delete, replies, likes (favorites), flags, and a user's publications.
package com.brabenor.backend;

import com.brabenor.backend.Backend.Fail;
import com.brabenor.backend.Backend.Req;
import com.brabenor.backend.Backend.Res;
import com.brabenor.backend.Store.City;
import com.brabenor.backend.Store.Publication;
import com.brabenor.backend.Store.Reply;
import com.brabenor.backend.Store.User;

import java.util.ArrayList;
import java.util.List;

class Publications {
    private final Store s;

    Publications(Store s) {
        this.s = s;
    }

    void addRoutes(Backend b) {
        b.route("GET", "/cities/(\\d+)/publications", this::feed);
        b.route("POST", "/cities/(\\d+)/publications", this::create);
        b.route("GET", "/publications/(\\d+)", r -> s.article(s.publication(r.num(1)), r.user));
        b.route("POST", "/publications/(\\d+)", this::update);
        b.route("DELETE", "/publications/(\\d+)", this::delete);
        b.route("GET", "/publications/(\\d+)/replies", this::replies);
        b.route("POST", "/publications/(\\d+)/replies", this::reply);
        b.route("POST", "/users/favorites", this::like);
        b.route("DELETE", "/users/(\\d+)/favorites/(\\d+)", this::unlike);
        b.route("POST", "/flagged_publications", this::flag);
        b.route("POST", "/flagged_replies", this::flagReply);
        b.route("GET", "/users/(\\d+)/publications", this::byUser);
    }

    /** The city's own publications and its neighbourhoods', newest first. */
    private Object feed(Req r) {
        City city = s.city(r.num(1));
        List<Object> out = new ArrayList<>();
        for (Publication p : newestFirst()) {
            City c = s.cities.get(p.cityId);
            if (c.id == city.id || c.parentId != null && c.parentId == city.id) out.add(s.article(p, r.user));
        }
        return out;
    }

    private Object byUser(Req r) {
        User u = s.user(r.num(1));
        List<Object> out = new ArrayList<>();
        for (Publication p : newestFirst()) if (p.authorId == u.id) out.add(s.article(p, r.user));
        return out;
    }

    private List<Publication> newestFirst() {
        List<Publication> list = new ArrayList<>(s.publications.values());
        list.sort((a, b) -> b.id - a.id);
        return list;
    }

    private static String image(Req r) {
        return r.files.isEmpty() ? "" : r.files.values().iterator().next();
    }

    private Object create(Req r) {
        User u = r.me();
        City city = s.city(r.num(1));
        String title = r.f("title"), content = r.f("content");
        if (title == null && content == null) throw new Fail(422, "A publication needs a title or content");
        Publication p = new Publication();
        p.id = s.nextId();
        p.cityId = city.id;
        p.authorId = u.id;
        p.title = title == null ? "" : title;
        p.content = content == null ? "" : content;
        p.image = image(r);
        p.created = p.updated = Store.now();
        s.publications.put(p.id, p);
        return new Res(201, s.article(p, u));
    }

    private Publication own(Req r) {
        Publication p = s.publication(r.num(1));
        if (p.authorId != r.me().id) throw new Fail(403, "Only the author may change this publication");
        return p;
    }

    private Object update(Req r) {
        Publication p = own(r);
        if (r.f("title") != null) p.title = r.f("title");
        if (r.f("content") != null) p.content = r.f("content");
        if (!r.files.isEmpty()) p.image = image(r);
        p.updated = Store.now();
        return s.article(p, r.user);
    }

    private Object delete(Req r) {
        Publication p = own(r);
        s.publications.remove(p.id);
        for (Reply x : p.replies) s.replies.remove(x.id);
        s.checkStatus(r.user);
        return s.article(p, r.user);
    }

    private Object replies(Req r) {
        List<Object> out = new ArrayList<>();
        for (Reply x : s.publication(r.num(1)).replies) out.add(s.reply(x, r.user));
        return out;
    }

    private Object reply(Req r) {
        User u = r.me();
        Publication p = s.publication(r.num(1));
        Reply x = newReply(s, r, u, p.id);
        p.replies.add(x);
        s.replies.put(x.id, x);
        s.alert(s.users.get(p.authorId), u, 3, p.id, u.name, "last_reply", u.name);
        return new Res(201, s.reply(x, u));
    }

    /** A reply by u to publication or event `parent`, from the parts content [+ image]. */
    static Reply newReply(Store s, Req r, User u, int parent) {
        String content = r.f("content");
        if (content == null && r.files.isEmpty()) throw new Fail(422, "A reply needs content or an image");
        Reply x = new Reply();
        x.id = s.nextId();
        x.parentId = parent;
        x.authorId = u.id;
        x.content = content == null ? "" : content;
        x.image = image(r);
        x.created = Store.now();
        return x;
    }

    private Object like(Req r) {
        User u = r.me();
        Publication p = s.publication(Integer.parseInt(r.f("publicationId")));
        User author = s.users.get(p.authorId);
        if (p.likes.add(u.id)) {
            s.alert(author, u, 1, p.id, u.name, "last_like", u.name);
            s.checkStatus(author);
        }
        return s.article(p, u);
    }

    private Object unlike(Req r) {
        User u = r.me();
        if (r.num(1) != u.id) throw new Fail(403, "Not your favorites");
        Publication p = s.publication(r.num(2));
        if (p.likes.remove(u.id)) s.checkStatus(s.users.get(p.authorId));
        return s.article(p, u);
    }

    private Object flag(Req r) {
        User u = r.me();
        Publication p = s.publication(Integer.parseInt(r.f("publication_id")));
        p.flags.add(u.id);
        return new Res(201, s.article(p, u));
    }

    private Object flagReply(Req r) {
        User u = r.me();
        Reply x = s.replies.get(Integer.parseInt(r.f("reply_id")));
        if (x == null || x.onEvent) throw new Fail(404, "Unknown reply");
        x.flags.add(u.id);
        return new Res(201, s.reply(x, u));
    }
}
