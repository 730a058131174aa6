// A stand-in for the app's REST server, which cannot be had, keeping its data in memory.
// This file holds the account routes (login, sign-up, password reset, credentials, images, account
// deletion, profiles) and geography (countries, cities, areas, the user's city history).
package com.brabenor.backend;

import com.brabenor.backend.Backend.Fail;
import com.brabenor.backend.Backend.Req;
import com.brabenor.backend.Backend.Res;
import com.brabenor.backend.Store.City;
import com.brabenor.backend.Store.Country;
import com.brabenor.backend.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Accounts {
    private final Store s;
    private final Random random = new Random();

    Accounts(Store s) {
        this.s = s;
    }

    void addRoutes(Backend b) {
        b.route("POST", "/login", this::login);
        b.route("GET", "/resetPassword", this::requestReset);
        b.route("POST", "/resetPassword", this::reset);
        b.route("POST", "/users", this::postUsers);
        b.route("DELETE", "/users", this::deleteAccount);
        b.route("GET", "/countries", this::countries);
        b.route("GET", "/countries/([^/]*)/cities", this::cities);
        b.route("GET", "/countries/[^/]*/cities/([^/]*)/areas", this::areas);
        b.route("GET", "/users/(\\d+)/cities", r -> r.user == null ? new ArrayList<>() : s.cityList(r.user.cities));
        b.route("POST", "/users/cities", this::addUserCity);
        b.route("DELETE", "/users/cities/(\\d+)", this::removeUserCity);
        b.route("GET", "/users/([^/]+)", this::getUser);
    }

    private Object login(Req r) {
        User u = s.userByEmail(r.f("email"));
        if (u == null || !u.password.equals(r.f("password"))) throw new Fail(404, "Invalid email or password");
        Res res = new Res(200, s.cityInfo(u));
        res.headers.put("Authorization", s.newToken(u));
        return res;
    }

    /** POST users is shared: multipart = image upload, no Authorization = sign-up, else by field. */
    private Object postUsers(Req r) {
        if (!r.files.isEmpty()) return upload(r);
        if (r.auth == null) return signUp(r);
        if (r.fields.containsKey("newEmail")) return changeEmail(r);
        if (r.fields.containsKey("newPassword")) return changePassword(r);
        throw new Fail(422, "Nothing to change");
    }

    private static boolean validEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private Object signUp(Req r) {
        String email = r.f("email"), name = r.f("userName"), password = r.f("password");
        if (!validEmail(email) || s.userByEmail(email) != null) throw new Fail(422, "The email is invalid or already taken");
        if (name == null || s.userByName(name) != null) throw new Fail(422, "The user name is missing or already taken");
        if (password == null || !password.equals(r.f("password_confirmation"))) throw new Fail(422, "The passwords are missing or differ");
        City city = s.cities.get(Integer.parseInt(r.f("cityId")));
        if (city == null) throw new Fail(422, "Unknown city");
        User u = new User();
        u.id = s.nextId();
        u.name = name;
        u.email = email;
        u.password = password;
        u.cityId = city.id;
        u.cities.add(city.id);
        u.statusName = (String) Store.STATUSES[0][0];
        s.users.put(u.id, u);
        return new Res(201, s.cityInfo(u));
    }

    private Object upload(Req r) {
        User u = r.me();
        String background = r.files.remove("background_image");
        if (background != null) u.background = background;
        if (!r.files.isEmpty()) u.avatar = r.files.values().iterator().next();
        return s.profile(u, u);
    }

    private void checkPassword(User u, Req r) {
        if (!u.password.equals(r.f("password"))) throw new Fail(403, "Wrong password");
    }

    private Object changeEmail(Req r) {
        User u = r.me();
        checkPassword(u, r);
        String email = r.f("newEmail");
        User other = validEmail(email) ? s.userByEmail(email) : null;
        if (!validEmail(email) || other != null && other != u) throw new Fail(422, "The new email is invalid or already taken");
        u.email = email;
        return s.profile(u, u);
    }

    private Object changePassword(Req r) {
        User u = r.me();
        checkPassword(u, r);
        String password = r.f("newPassword");
        if (password == null || password.length() < 4 || !password.equals(r.f("newPassword_confirmation"))) {
            throw new Fail(422, "The new password is too short or differs from its confirmation");
        }
        u.password = password;
        return s.profile(u, u);
    }

    private Object deleteAccount(Req r) {
        User u = r.me();
        checkPassword(u, r);
        u.deleted = true;
        s.tokens.values().removeIf(id -> id == u.id);
        return Backend.error(200, "Account " + u.name + " deleted");
    }

    private Object requestReset(Req r) {
        String email = r.q("email");
        User u = email == null ? null : s.userByEmail(email);
        if (u == null) throw new Fail(404, "Unknown email");
        u.resetCode = String.format("%06d", random.nextInt(1000000));
        System.out.println("Password reset code for " + u.email + ": " + u.resetCode);
        return Backend.error(200, "A reset code was sent to " + u.email);
    }

    private Object reset(Req r) {
        String email = r.f("email"), password = r.f("password");
        User u = email == null ? null : s.userByEmail(email);
        if (u == null) throw new Fail(404, "Unknown email");
        if (u.resetCode == null || !u.resetCode.equals(r.f("resetCode"))) throw new Fail(422, "Wrong reset code");
        if (password == null || !password.equals(r.f("password_confirmation"))) throw new Fail(422, "The passwords differ");
        u.password = password;
        u.resetCode = null;
        return Backend.error(200, "Password changed");
    }

    /** Without an Authorization header: is this user name taken? With one: the profile of user id. */
    private Object getUser(Req r) {
        if (r.auth == null) {
            User u = s.userByName(r.id(1));
            if (u == null) throw new Fail(404, "No user named " + r.id(1));
            return s.userSummary(u);
        }
        if (!r.id(1).matches("\\d+")) throw new Fail(404, "Unknown user " + r.id(1));
        return s.profile(s.user(r.num(1)), r.user);
    }

    private Object countries(Req r) {
        String search = r.q("search");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Country c : s.countries.values()) {
            Map<String, Object> region = s.region(c, r.q("lang"));
            String name = (String) region.get("name");
            if (search == null || name.toLowerCase().contains(search.toLowerCase())) out.add(region);
        }
        out.sort(Comparator.comparing(m -> (String) m.get("name")));
        return out;
    }

    private Object cities(Req r) {
        List<City> list = new ArrayList<>();
        for (City c : s.cities.values()) {
            if (c.parentId == null && r.id(1).equals(String.valueOf(c.countryId))) list.add(c);
        }
        return page(list, r.q("search"), r.q("startingId"), r.q("limit"));
    }

    private Object areas(Req r) {
        s.city(r.num(1)); // 404 for a city that does not exist
        List<City> list = new ArrayList<>();
        for (City c : s.cities.values()) {
            if (c.parentId != null && r.id(1).equals(String.valueOf(c.parentId))) list.add(c);
        }
        return page(list, r.q("search"), null, r.q("limit"));
    }

    /** Cities in name order, filtered by search, after the name `after`; a non-numeric limit is such a name. */
    private List<Object> page(List<City> list, String search, String after, String limit) {
        int max = Integer.MAX_VALUE;
        if (limit != null && limit.matches("\\d+")) max = Integer.parseInt(limit);
        else if (limit != null) after = limit;
        list.sort(Comparator.comparing(c -> c.name.toLowerCase()));
        List<Object> out = new ArrayList<>();
        for (City c : list) {
            if (out.size() >= max) break;
            if (search != null && !c.name.toLowerCase().contains(search.toLowerCase())) continue;
            if (after != null && c.name.compareToIgnoreCase(after) <= 0) continue;
            out.add(s.city(c));
        }
        return out;
    }

    private Object addUserCity(Req r) {
        User u = r.me();
        City c = s.city(Integer.parseInt(r.f("cityId")));
        if (!u.cities.contains(c.id)) u.cities.add(c.id);
        return s.cityList(u.cities);
    }

    private Object removeUserCity(Req r) {
        User u = r.me();
        u.cities.remove(Integer.valueOf(r.num(1)));
        return s.cityList(u.cities);
    }
}
