/*
 * Fixed directory paths under the external storage root, computed once at class load. Each ends in
 * "/" so file names can be appended directly; imageDir and cacheImageDir are the same path.
 */
package cn.lorrilin.util;

public class StoragePaths {

	public static final String rootDir = android.os.Environment
			.getExternalStorageDirectory()
			+ "/WeiXiang/";
	public static final String imageDir = rootDir + "image/";
	public static final String userDir = rootDir + "user/";
	public static final String pendingDir = rootDir + "pending/";
	public static final String cacheImageDir = rootDir + "image/";
	public static final String fileDir = rootDir + "file/";

}
