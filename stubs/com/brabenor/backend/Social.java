// A stand-in for the app's REST server, which cannot be had, keeping its data in memory.
// This file holds the social routes: following (friends) and followers, blocking, conversations
// and messages, and alerts.
package com.brabenor.backend;

import com.brabenor.backend.Backend.Fail;
import com.brabenor.backend.Backend.Req;
import com.brabenor.backend.Backend.Res;
import com.brabenor.backend.Store.Alert;
import com.brabenor.backend.Store.Conversation;
import com.brabenor.backend.Store.Message;
import com.brabenor.backend.Store.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class Social {
    private final Store s;

    Social(Store s) {
        this.s = s;
    }

    void addRoutes(Backend b) {
        b.route("GET", "/users/(\\d+)/friends", r -> participants(s.user(r.num(1)).follows));
        b.route("GET", "/users/(\\d+)/followers", this::followers);
        b.route("POST", "/users/friends", this::follow);
        b.route("DELETE", "/users/friends/(\\d+)", this::unfollow);
        b.route("GET", "/blocked_users", r -> blocked(r.me()));
        b.route("POST", "/blocked_users", this::block);
        b.route("DELETE", "/blocked_users/(\\d+)", this::unblock);
        b.route("GET", "/conversations", this::conversations);
        b.route("POST", "/conversations", this::send);
        b.route("GET", "/conversations/(\\d+)", this::messages);
        b.route("GET", "/conversations/(\\d+)/unread_count", r -> String.valueOf(unread(r)));
        b.route("DELETE", "/conversations/unread/(\\d+)", this::markRead);
        b.route("GET", "/alerts", this::alerts);
        b.route("DELETE", "/alerts/unread", this::readAlerts);
    }

    private List<Object> participants(Collection<Integer> ids) {
        List<Object> out = new ArrayList<>();
        for (int id : ids) {
            User u = s.users.get(id);
            if (!u.deleted) out.add(s.participant(u));
        }
        return out;
    }

    private Object followers(Req r) {
        User who = s.user(r.num(1));
        List<Integer> ids = new ArrayList<>();
        for (User u : s.users.values()) if (u.follows.contains(who.id)) ids.add(u.id);
        return participants(ids);
    }

    private Object follow(Req r) {
        User me = r.me(), other = s.user(Integer.parseInt(r.f("user_id")));
        if (other == me) throw new Fail(422, "You cannot follow yourself");
        if (me.follows.add(other.id)) {
            s.alert(other, me, 11, me.id, me.name, "new_friend_name", me.name, "new_friend_id", String.valueOf(me.id));
        }
        return s.profile(other, me);
    }

    private Object unfollow(Req r) {
        User me = r.me();
        me.follows.remove(r.num(1));
        return participants(me.follows);
    }

    private List<Object> blocked(User me) {
        List<Object> out = new ArrayList<>();
        for (int id : me.blocks) if (!s.users.get(id).deleted) out.add(s.userSummary(s.users.get(id)));
        return out;
    }

    private Object block(Req r) {
        User me = r.me();
        me.blocks.add(s.user(Integer.parseInt(r.f("user_to_block_id"))).id);
        return blocked(me);
    }

    private Object unblock(Req r) {
        User me = r.me();
        me.blocks.remove(r.num(1));
        return blocked(me);
    }

    private Object conversations(Req r) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : s.conversations.values()) {
            if (r.user != null && (c.userA == r.user.id || c.userB == r.user.id)) list.add(c);
        }
        list.sort((a, b) -> last(b).id - last(a).id);
        List<Object> out = new ArrayList<>();
        for (Conversation c : list) out.add(s.conversation(c));
        return out;
    }

    private static Message last(Conversation c) {
        return c.messages.get(c.messages.size() - 1);
    }

    private Conversation mine(Req r) {
        User me = r.me();
        Conversation c = s.conversations.get(r.num(1));
        if (c == null) throw new Fail(404, "Unknown conversation");
        if (c.userA != me.id && c.userB != me.id) throw new Fail(403, "Not your conversation");
        return c;
    }

    private Object messages(Req r) {
        List<Object> out = new ArrayList<>();
        for (Message m : mine(r).messages) out.add(s.message(m));
        return out;
    }

    private int unread(Req r) {
        int n = 0;
        for (Message m : mine(r).messages) if (m.recipientId == r.user.id && !m.read) n++;
        return n;
    }

    private Object markRead(Req r) {
        Conversation c = mine(r);
        for (Message m : c.messages) if (m.recipientId == r.user.id) m.read = true;
        return s.conversation(c);
    }

    /** Sends a message, opening the conversation between the two users on the first one. */
    private Object send(Req r) {
        User me = r.me(), to = s.user(Integer.parseInt(r.f("recipientId")));
        if (to == me) throw new Fail(422, "You cannot message yourself");
        String content = r.f("content");
        if (content == null && r.files.isEmpty()) throw new Fail(422, "A message needs content or an image");
        Conversation c = null;
        for (Conversation x : s.conversations.values()) {
            if (x.userA == me.id && x.userB == to.id || x.userA == to.id && x.userB == me.id) c = x;
        }
        if (c == null) {
            c = new Conversation();
            c.id = s.nextId();
            c.userA = me.id;
            c.userB = to.id;
            s.conversations.put(c.id, c);
        }
        Message m = new Message();
        m.id = s.nextId();
        m.conversationId = c.id;
        m.authorId = me.id;
        m.recipientId = to.id;
        m.content = content == null ? "" : content;
        m.image = r.files.isEmpty() ? "" : r.files.values().iterator().next();
        m.created = Store.now();
        c.messages.add(m);
        s.alert(to, me, 5, c.id, me.name, "sender_name", me.name, "sernder_id", String.valueOf(me.id));
        return new Res(201, s.message(m));
    }

    private Object alerts(Req r) {
        List<Object> out = new ArrayList<>();
        if (r.user == null) return out;
        for (int i = s.alerts.size() - 1; i >= 0; i--) {
            Alert a = s.alerts.get(i);
            if (a.userId == r.user.id) out.add(s.alert(a, r.q("lang")));
        }
        return out;
    }

    private Object readAlerts(Req r) {
        User me = r.me();
        for (Alert a : s.alerts) if (a.userId == me.id) a.read = true;
        return alerts(r);
    }
}
