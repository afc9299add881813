/*
 * Builds CDN image URLs by concatenation; for example, photoUrl("ab", 2) ends in
 * "/photo/ab_2.jpg".
 */
package cn.lorrilin.util;

public class ImageUrls {
	public static final String placeholder = null;

	public static String gravatarUrl(String gravatarId){
		return "http://cdn.photoapp.example/app/m/gravatar/"+gravatarId+"_small.jpg";
	}
	
	public static String photoUrl(String photoId, int sequence){
		return "http://cdn.photoapp.example/app/m/photo/"+photoId+"_"+sequence+".jpg";
	}
}
