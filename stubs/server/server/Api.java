/*
 * Replacement for the app's servers: the JSON endpoints of api.photo-app.example
 * (shared/notes/api.md section 2), answered from ReplacementServer's state.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.ReplacementServer.arr;
import static server.ReplacementServer.obj;
import static server.ReplacementServer.ok;
import static server.ReplacementServer.page;

/**
 * One method per endpoint; every answer is HTTP 200 with a JSON object whose code is 200 on success.
 */
final class Api {
	private final ReplacementServer s;
	private final Map<String, String> p;

	private Api(ReplacementServer s, Map<String, String> p) {
		this.s = s;
		this.p = p;
	}

	/** Called with the server's lock held. */
	static ReplacementServer.Reply answer(ReplacementServer s, String path, Map<String, String> p) {
		Api a = new Api(s, p);
		switch (path) {
		case "/login": return a.login();
		case "/register": return a.register();
		case "/get_user_info": return a.userInfo();
		case "/profile/setting": return a.profileSetting();
		case "/photos": return a.photos(null);
		case "/user_photos": return a.photos(a.param("user"));
		case "/user/get_new_things": return a.newThings();
		case "/photo/comment/read": return a.readComments();
		case "/photo/comment/upload": return a.uploadComment();
		case "/photo/like": return a.like();
		case "/photo/get_likers": return a.likers();
		case "/photo/delete": return a.delete();
		case "/user/follow": return a.follow(true);
		case "/user/unfollow": return a.follow(false);
		case "/user/get_followers": return a.followList(true);
		case "/user/get_followings": return a.followList(false);
		case "/user/search_by_name": return a.searchByName();
		case "/user/search_by_phone": return a.searchByPhone();
		case "/user/search_by_contacts": return a.searchByContacts();
		case "/user/feedback": return a.feedback();
		case "/user/weibo/sina/binding": return a.weiboBinding();
		default: return ReplacementServer.notFound();
		}
	}

	private String param(String key) {
		return p.getOrDefault(key, "");
	}

	private static ReplacementServer.Reply code(int code) {
		return ok(obj("code", code));
	}

	/** Digits only, without a leading 86 country code. */
	private static String phoneKey(String phone) {
		String d = phone == null ? "" : phone.replaceAll("\\D", "");
		return d.length() > 11 && d.startsWith("86") ? d.substring(2) : d;
	}

	private ReplacementServer.User byField(String field, String value, String exceptUuid) {
		for (ReplacementServer.User u : s.users().values()) {
			String v = field.equals("username") ? u.username : field.equals("email") ? u.email : phoneKey(u.phone);
			if (!value.isEmpty() && value.equals(v) && !u.uuid.equals(exceptUuid))
				return u;
		}
		return null;
	}

	private ReplacementServer.Reply login() {
		String name = param("username");
		ReplacementServer.User u = byField("username", name, null);
		if (u == null)
			u = byField("email", name, null);
		if (u == null)
			return code(101);
		if (!u.password.equals(param("password")))
			return code(100);
		return ok(obj("code", 200, "data", s.userDetail(u, u.uuid)));
	}

	private ReplacementServer.Reply register() {
		if (byField("username", param("username"), null) != null)
			return code(101);
		if (byField("email", param("email"), null) != null)
			return code(102);
		if (byField("phone", phoneKey(param("phone")), null) != null)
			return code(103);
		ReplacementServer.User u = s.userOf(s.addUser(param("username"), param("password"), param("realname"),
				param("email"), param("phone")));
		u.gravatar = s.storeAvatar(param("avatar"));
		return ok(obj("code", 200, "data", s.userDetail(u, u.uuid)));
	}

	private ReplacementServer.Reply userInfo() {
		ReplacementServer.User u = s.userOf(param("uuid"));
		return u == null ? code(404) : ok(obj("code", 200, "data", s.userDetail(u, param("asker"))));
	}

	private ReplacementServer.Reply profileSetting() {
		ReplacementServer.User u = s.userOf(param("uuid"));
		if (u == null)
			return code(404);
		String email = p.getOrDefault("email", u.email), phone = p.getOrDefault("phone", u.phone);
		if (byField("email", email, u.uuid) != null)
			return code(101);
		if (byField("phone", phoneKey(phone), u.uuid) != null)
			return code(102);
		u.email = email;
		u.phone = phone;
		u.realname = p.getOrDefault("realname", u.realname);
		u.location = p.getOrDefault("location", u.location);
		u.about = p.getOrDefault("desp", u.about);
		if (!param("avatar").trim().isEmpty())
			u.gravatar = s.storeAvatar(param("avatar"));
		return code(200);
	}

	/** All photos, or one owner's, newest first. */
	private ReplacementServer.Reply photos(String owner) {
		List<Object> out = new ArrayList<>();
		List<ReplacementServer.Photo> all = s.photosNewestFirst();
		if (owner != null)
			all.removeIf(ph -> !ph.owner.equals(owner));
		for (ReplacementServer.Photo ph : page(all, p))
			out.add(s.photo(ph));
		return ok(obj("code", 200, "data", obj("photos", arr(out))));
	}

	/** Publishes and likes by the user and those the user follows, newest first. */
	private ReplacementServer.Reply newThings() {
		String user = param("user");
		List<ReplacementServer.Action> all = s.actionsNewestFirst();
		all.removeIf(a -> !a.actor.equals(user) && !s.follows().contains(user + " " + a.actor));
		List<Object> out = new ArrayList<>();
		for (ReplacementServer.Action a : page(all, p))
			out.add(s.action(a, user));
		return ok(obj("code", 200, "data", arr(out)));
	}

	private ReplacementServer.Reply readComments() {
		if (s.photoOf(param("photo")) == null)
			return code(404);
		List<Object> out = new ArrayList<>();
		for (ReplacementServer.Comment c : s.commentsOf(param("photo")))
			out.add(s.comment(c));
		return ok(obj("code", 200, "data", obj("comments", arr(out))));
	}

	private ReplacementServer.Reply uploadComment() {
		if (s.photoOf(param("photo")) == null || s.userOf(param("user")) == null)
			return code(404);
		if (param("content").trim().isEmpty())
			return code(400);
		s.addComment(param("photo"), param("user"), param("content"));
		return code(200);
	}

	private ReplacementServer.Reply like() {
		if (s.photoOf(param("photo")) == null || s.userOf(param("user")) == null)
			return code(404);
		if (s.addLike(param("photo"), param("user")))
			s.addAction("photolike", param("user"), param("photo"));
		return code(200);
	}

	private ReplacementServer.Reply likers() {
		if (s.photoOf(param("photo")) == null)
			return code(404);
		return users(s.likers(param("photo")));
	}

	/** A SmallUser list of these uuids, is_followed as seen by asker. */
	private ReplacementServer.Reply users(List<String> uuids) {
		List<Object> out = new ArrayList<>();
		for (String uuid : uuids)
			if (s.userOf(uuid) != null)
				out.add(s.smallUser(s.userOf(uuid), param("asker")));
		return ok(obj("code", 200, "data", arr(out)));
	}

	private ReplacementServer.Reply delete() {
		ReplacementServer.Photo ph = s.photoOf(param("photo"));
		if (ph == null)
			return code(404);
		if (!ph.owner.equals(param("user")))
			return code(403);
		s.removePhoto(ph.uuid);
		return code(200);
	}

	private ReplacementServer.Reply follow(boolean on) {
		String from = param("from_user"), to = param("to_user");
		if (s.userOf(from) == null || s.userOf(to) == null)
			return code(404);
		if (from.equals(to))
			return code(400);
		if (on)
			s.follow(from, to);
		else
			s.follows().remove(from + " " + to);
		return code(200);
	}

	/** Followers of uuid, or those uuid follows. */
	private ReplacementServer.Reply followList(boolean followers) {
		String uuid = param("uuid");
		if (s.userOf(uuid) == null)
			return code(404);
		List<String> out = new ArrayList<>();
		for (String f : s.follows()) {
			String[] ab = f.split(" ");
			if (followers && ab[1].equals(uuid))
				out.add(ab[0]);
			if (!followers && ab[0].equals(uuid))
				out.add(ab[1]);
		}
		return users(out);
	}

	private ReplacementServer.Reply searchByName() {
		String key = param("name").trim().toLowerCase(Locale.ROOT);
		List<String> found = new ArrayList<>();
		for (ReplacementServer.User u : s.users().values())
			if (u.realname.toLowerCase(Locale.ROOT).contains(key) || u.username.toLowerCase(Locale.ROOT).contains(key))
				found.add(u.uuid);
		return users(page(found, p));
	}

	private ReplacementServer.Reply searchByPhone() {
		List<String> found = new ArrayList<>();
		String key = phoneKey(param("number"));
		for (ReplacementServer.User u : s.users().values())
			if (!key.isEmpty() && key.equals(phoneKey(u.phone)))
				found.add(u.uuid);
		return users(found);
	}

	/** Contacts that are users: name = the user's realname, number echoed as sent. */
	private ReplacementServer.Reply searchByContacts() {
		List<Object> out = new ArrayList<>();
		for (String number : param("contacts").split(",")) {
			ReplacementServer.User u = byField("phone", phoneKey(number), null);
			if (u != null && !number.equals("null"))
				out.add(obj("name", u.realname, "number", number));
		}
		return ok(obj("code", 200, "data", arr(out)));
	}

	private ReplacementServer.Reply feedback() {
		Map<String, String> f = new LinkedHashMap<>();
		for (String k : new String[] {"user_uuid", "type", "score", "content"})
			f.put(k, param(k));
		s.addFeedback(f);
		return code(200);
	}

	private ReplacementServer.Reply weiboBinding() {
		ReplacementServer.User u = s.userOf(param("user_uuid"));
		if (u == null)
			return code(404);
		s.setWeiboBinding(u.uuid, param("uid"), param("access_token"),
				ReplacementServer.intParam(p, "expires_in", 0));
		return code(200);
	}
}
