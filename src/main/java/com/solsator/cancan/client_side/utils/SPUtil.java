/*
 * Thin wrappers that read and write single values, or a map of values, in a named
 * SharedPreferences file opened in private mode. Every method reopens the file by name and stores
 * the instance in the static shared field, which no method reads before reassigning it. Writes use
 * commit, so each one reaches disk before the method returns, and the commit result is ignored.
 * Getters return a fixed default when the key is missing.
 */
package com.solsator.cancan.client_side.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * sharedpreferences util
 * 
 */
public class SPUtil {
	/**
	 * This field is overwritten by every call and holds only the file used last.
	 */
	private static SharedPreferences shared;

	/**
	 * These file names are public and not final, so any code can change which file later calls
	 * use.
	 */
	public static String NAME_SHARED = "details";
	public static String NAME_SPLASH = "slpash_file";
	public static String NAME_SPLASH1 = "slpash_file1";
	public static final String KEY_JPUSH_REGISTER_ID="registerId";
	public static final String KEY_BPUSH_USER_ID="userId";
	public static final String KEY_BPUSH_CHANNEL_ID="channelId";
	public static final String KEY_SPLASH = "splash";
	public static final String KEY_ORDER = "order";
	
	/**
	 * Reading a key back with a getter of another type fails with ClassCastException, so a value
	 * must be saved and read with the same type.
	 */
	public static void saveContent(Context context, String sharedFile, String key, String content) {

		shared = context.getSharedPreferences(sharedFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = shared.edit();
		et.putString(key, content);
		et.commit();
	}

	public static void saveContent(Context context, String sharedFile, String key, boolean content) {

		shared = context.getSharedPreferences(sharedFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = shared.edit();
		et.putBoolean(key, content);
		et.commit();
	}

	public static void saveContent(Context context, String sharedFile, String key, int content) {

		shared = context.getSharedPreferences(sharedFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = shared.edit();
		et.putInt(key, content);
		et.commit();
	}

	public static void saveContent(Context context, String sharedFile, String key, long content) {

		shared = context.getSharedPreferences(sharedFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = shared.edit();
		et.putLong(key, content);
		et.commit();
	}

	public static void saveContent(Context context, String sharedFile, String key, float content) {

		shared = context.getSharedPreferences(sharedFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = shared.edit();
		et.putFloat(key, content);
		et.commit();
	}
	
	/*
	 * 获取内容
	 */

	public static String getStringContent(Context context, String sharedFile, String key) {

		shared = context.getSharedPreferences(sharedFile, Context.MODE_PRIVATE);
		// A missing key reads as an empty string, the same as a stored empty string.
		return shared.getString(key, "");
	}
	
	public static Long getLongContent(Context context,String sharedFile,String key){
		shared=context.getSharedPreferences(sharedFile, Context.MODE_PRIVATE);
		// The default 0 is boxed into a Long, so the result is never null.
		return shared.getLong(key, 0);
	}
	
	public static int getIntContent(Context context, String sharedFile, String key) {

		shared = context.getSharedPreferences(sharedFile, Context.MODE_PRIVATE);
		return shared.getInt(key, 0);
	}
	
	public static float getFLoatContent(Context context, String sharedFile, String key) {

		shared = context.getSharedPreferences(sharedFile, Context.MODE_PRIVATE);
		return shared.getFloat(key, 0.0f);
	}

	
	public static boolean getBooleanContent(Context context, String sharedFile, String key) {

		shared = context.getSharedPreferences(sharedFile, Context.MODE_PRIVATE);
		return shared.getBoolean(key, false);
	}
	
	/**
	 * Same as getBooleanContent, except that a missing key reads as true.
	 */
	public static boolean getBooleanContentTrue(Context context, String sharedFile, String key) {

		shared = context.getSharedPreferences(sharedFile, Context.MODE_PRIVATE);
		return shared.getBoolean(key, true);
	}
	
	/*
	 * 保存一组数据
	 */
	public static void saveData(Context context,String sharedFile,Map<String, Object> map){
		shared = context.getSharedPreferences(sharedFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor et=shared.edit();
		// Integer values are stored with putInt, so getIntContent and getData(Integer.class) read
		// them back. Values of other types, including null, are skipped.
		for(Map.Entry<String, Object> entry:map.entrySet()){
			String key=entry.getKey();
			Object value=map.get(key);
			if(value instanceof String)
				et.putString(key, (String)value);
			else if(value instanceof Boolean)
				et.putBoolean(key, (Boolean)value);
			else if(value instanceof Float)
				et.putFloat(key, (Float)value);
			else if(value instanceof Integer)
				et.putInt(key, (Integer)value);
			else if(value instanceof Long)
				et.putLong(key, (Long)value);
			// commit runs once per entry inside the loop, so a map of n entries does n disk
			// writes, and an empty map writes nothing.
			et.commit();
		}
	}
	
	/*
	 * get one's data
	 */
	public static Object getData(Context context,String sharedFile,String key,Class<?> clazz){
		// The result is boxed, and callers cast it to the class they passed. A missing key yields
		// the same default as the matching typed getter.
		Object obj=null;
		SharedPreferences sharedPreferences=context.getSharedPreferences(sharedFile, Context.MODE_PRIVATE);
		// Matches by wrapper class name only. Primitive classes such as int.class, and any other
		// class, return null.
		if(clazz.getName().equals(String.class.getName())){		
			obj= sharedPreferences.getString(key, "");		
		}else if(clazz.getName().equals(Integer.class.getName())){
			obj= sharedPreferences.getInt(key, 0);
		}else if(clazz.getName().equals(Boolean.class.getName())){
			obj= sharedPreferences.getBoolean(key, false);
		}else if(clazz.getName().equals(Long.class.getName())){
			obj= sharedPreferences.getLong(key, 0);
		}else if(clazz.getName().equals(Float.class.getName())){
			obj= sharedPreferences.getFloat(key, 0.0f);
		}
		return obj;
	}


}
