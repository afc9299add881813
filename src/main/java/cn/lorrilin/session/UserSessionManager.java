/*
 * Keeps the logged-in user as one process-wide instance and copies four of its fields into the
 * private "main.preferences" store. setContext must be called before any preference method,
 * because each one opens the store through that context. setUser writes through at once, and
 * getUser rebuilds the user from the store when the in-memory one is null. The avatar, uuid and
 * real-name getters all read through getUser.
 */
package cn.lorrilin.session;

import android.content.Context;
import android.content.SharedPreferences;

import cn.lorrilin.entity.UserDetailEntity;

public class UserSessionManager {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static UserSessionManager instance = null;
	private Context context;
	public UserDetailEntity user;
	
	public static UserSessionManager getInstance(){
		if(instance ==null){
			instance = new UserSessionManager();
		}
		return instance;
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
	/**
	 * Saving right away lets a later process rebuild the user through loadFromPreferences.
	 */
	public void setUser(UserDetailEntity user){
		this.user = user;
		this.saveToPreferences();
	}
	
	/**
	 * Returns null when nothing is in memory and the store has no session; the three getters below
	 * then throw NullPointerException.
	 */
	public UserDetailEntity getUser(){
		if(user ==null){
			this.loadFromPreferences();
		}
		return user;
	}
	
	public String getAvatar(){
		return getUser().gravatar;
	}
	
	public String getUuid(){
		return getUser().uuid;
	}
	
	public String getRealname(){
		return getUser().realname;
	}
	
	public void saveToPreferences(){
		SharedPreferences sharedPreferences = context.getSharedPreferences("main.preferences", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("username", user.username);
		editor.putString("realname", user.realname);
		editor.putString("useruuid", user.uuid);
		editor.putString("avatar", user.gravatar);
		// commit writes synchronously on the calling thread.
		editor.commit(); 
	}
	
	public void clearPreferences(){
		SharedPreferences sharedPreferences = context.getSharedPreferences("main.preferences", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("username");
		editor.remove("useruuid");
		editor.remove("avatar");
		editor.commit(); 
	}
	
	public boolean loadFromPreferences(){
		boolean hasSession = false;
		SharedPreferences sharedPreferences = context.getSharedPreferences("main.preferences", Context.MODE_PRIVATE); 
		// "-1" is the value returned for a missing key, so a never-saved field comes back as "-1".
		String username = sharedPreferences.getString("username", "-1");
		String realname = sharedPreferences.getString("realname", "-1");
		String uuid = sharedPreferences.getString("useruuid", "-1");
		String avatar = sharedPreferences.getString("avatar", "-1");
		// The user object is replaced only when the uuid lookup did not return the default
		// literal; otherwise user keeps its old value.
		if(uuid!= "-1"){
			this.user = new UserDetailEntity();
			this.user.uuid = uuid;
			this.user.username = username;
			this.user.realname = realname;
			this.user.gravatar = avatar;
			hasSession = true;
		}
		return hasSession;
	}

}
