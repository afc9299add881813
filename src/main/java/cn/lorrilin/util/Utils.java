/*
 * Static helpers for the app. They cover relative time labels from plural resources, date-time
 * formatting and parsing, image-to-Base64 encoding and file copying. They also cover phone number
 * checks and cleanup, device account email lookup, pinyin sort keys and a check of a stored Weibo
 * access token.
 */
package cn.lorrilin.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import cn.lorrilin.R;

import com.weibo.sdk.android.util.AccessTokenKeeper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * Local time with no zone or milliseconds; shared by formatDateTime and parseDateTime.
	 */
	private final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss");

	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public static int getPhotoGridColumns(Context context) {
		return 3;
	}

	public static String getTimeAgo(Context context, Date date) {

		Date now = new Date();

		// Integer division truncates at each step. Months count 30 days and years 365, so 45 days
		// gives months 1 and 400 days gives years 1. A future date gives negative counts and falls
		// through to the now string.
		long seconds = now.getTime() - date.getTime();

		seconds = seconds / 1000;

		long minutes = seconds / 60;
		long hours = minutes / 60;
		long days = hours / 24;
		long weeks = days / 7;
		long months = days / 30;
		long years = days / 365;

		// The largest whole unit wins; for example, 90 minutes yields hours 1 and the hours
		// string.
		if (years >= 1) {
			return context.getResources().getQuantityString(
					R.plurals.x_years_ago, (int) years, (int) years);
		}

		if (months >= 1) {
			return context.getResources().getQuantityString(
					R.plurals.x_months_ago, (int) months, (int) months);
		}

		if (days >= 1) {
			return context.getResources().getQuantityString(
					R.plurals.x_days_ago, (int) days, (int) days);
		}

		if (hours >= 1) {
			return context.getResources().getQuantityString(
					R.plurals.x_hours_ago, (int) hours, (int) hours);
		}

		if (minutes >= 1) {
			return context.getResources().getQuantityString(
					R.plurals.x_minutes_ago, (int) minutes, (int) minutes);
		}

		if (seconds >= 1) {
			return context.getResources().getQuantityString(
					R.plurals.x_seconds_ago, (int) seconds, (int) seconds);
		}

		return context.getResources().getString(R.string.now);
	}

	/**
	 * Quality runs 0 to 100. Base64.DEFAULT inserts line breaks into the returned text. A file that
	 * is missing or no picture gives "", as when no image was picked.
	 */
	public static String compressImageToBase64(String fileName, int quality) {
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	public static String formatDateTime(Date date) {
		return dateTimeFormat.format(date);
	}
	
	public static Date parseDateTime(String timeStr){
		Date date = null;
		try {
			Log.d("Utils", "time str:"+timeStr);
			// Text that does not match the pattern yields the current time instead of null.
			date = dateTimeFormat.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
		
		return date;
	}

	/**
	 * False when the source cannot be read or the destination cannot be written. Both streams are
	 * closed.
	 */
	public static boolean copyFile(File srcFile, File dstFile) {
		try (InputStream in = new FileInputStream(srcFile);
				OutputStream out = new FileOutputStream(dstFile)) {
			copyStream(in, out);
			return true;
		} catch (Exception ignore) {
			return false;
		}
	}

	/**
	 * Copies in 1 KB chunks until end of stream. Any exception ends the copy silently, and neither
	 * stream is closed here; copyFile closes its own.
	 */
	public static void copyStream(InputStream is, OutputStream os) {
		try {
			byte[] buf = new byte[1024];
			int i = 0;
			while ((i = is.read(buf, 0, 1024)) != -1)
				os.write(buf, 0, i);
		} catch (Exception ignore) {
		}
	}

	public static final boolean isPhoneNumber(CharSequence input) {
		// Null and empty input return false; otherwise Patterns.PHONE must match the whole input.
		if (input == null || TextUtils.isEmpty(input)) {
			return false;
		} else {
			return android.util.Patterns.PHONE.matcher(input).matches();
		}
	}
	
	public static String getAccountEmail(Context context){
		String email = "";
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		AccountManager accountManager = AccountManager.get(context);
		Account[] accounts = accountManager.getAccounts();
		// The first account whose name is an email address wins; if none matches, the result is an
		// empty string.
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				email = account.name;
				break;
			}
		}
		
		return email;
	}

	
	public static String stripExtension(String fileName) {
		if (fileName == null) {
			return null;
		}
		// Strip the filename extension.
		int lastDot = fileName.lastIndexOf(".");
		if (lastDot != -1) {
			fileName = fileName.substring(0, lastDot);
		}
		return fileName;
	}


	public static String getPhoneNumber(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getLine1Number();
	}
	
	/**
	 * 获取电话号码的真实号码
	 */
	public static final String normalizePhoneNumber(String rawNum) {
		String num = rawNum;
		// Invalid input returns an empty string. A leading +86 is cut by three characters, else a
		// leading 17951 by five; only one prefix is removed.
		if (Utils.isPhoneNumber(num)) {
			if (num.startsWith("+86")) {
				num = num.substring(3);
			} else if (num.startsWith("17951")) { //process the china mobile phone number with 17951 prefix
				num = num.substring(5);
			}
		} else {// not phone number
			num = "";
		}
		return num;
	}
	
	/**
	 * 获取拼音首字母
	 */
	public static String getPinyinInitial(String name){
		String sortKey = "";
		if (TextUtils.isEmpty(name)) {
			return sortKey;
		} else {
			try {
			HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();
			pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			// Only the first character is looked up, and the result is its whole toneless
			// lowercase pinyin syllable, not a single letter.
			char c = name.charAt(0);
			sortKey = PinyinHelper.toHanyuPinyinStringArray(c,pinyinFormat)[0];//取第一个拼音
			} catch (Exception e) {
				// Reached when the lookup throws, such as when it returns no readings to index;
				// the lowercased first character is used instead.
				sortKey = name.substring(0,1).toLowerCase();
			}
		}
		return sortKey;
	}
	
	public static boolean checkEnabled(Context context) {
		// Enabled means the access token stored for this context reports a valid session.
		return AccessTokenKeeper.readAccessToken(context).isSessionValid();
	}
}
