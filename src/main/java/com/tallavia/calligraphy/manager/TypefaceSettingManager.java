/*
 * Process-wide holder of one `TypefaceSetting` per mode: 字帖, 书写 and 自由练字. All three are read from
 * the private "typeface_setting" preferences as Gson JSON when the instance is built. A missing
 * entry is replaced by fresh defaults pointing at the bundled default font. Callers edit the
 * objects returned by the getters in place, then call `saveSetting(type)` to write that one mode
 * back.
 */
package com.tallavia.calligraphy.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tallavia.calligraphy.application.MyApplication;
import com.tallavia.calligraphy.bean.TypefaceSetting;
import com.tallavia.calligraphy.dialog.TypefaceSettingDialog;

public class TypefaceSettingManager {

	/**
	 * Created lazily with no synchronization, so concurrent first calls could each build an
	 * instance.
	 */
	private static TypefaceSettingManager instance;
	private Context context;
	private TypefaceSetting zitieSetting;
	private TypefaceSetting writingSetting;
	private TypefaceSetting freeWritingSetting;
	
	private SharedPreferences preferences;
	
	private TypefaceSettingManager(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("typeface_setting", Context.MODE_PRIVATE);
		loadSettings();
	}
	
	public static TypefaceSettingManager getInstance(Context context) {
		if (instance == null) {
			// Only the first caller's context is kept; contexts passed later are ignored.
			instance = new TypefaceSettingManager(context);
		}
		return instance;
	}
	
	// type: 0 = 字帖, 1 = 书写, 2 = 自由练字
	public void saveSetting(int type) {
		// `commit()` writes synchronously and its result is ignored. A type matching none of the
		// three constants writes nothing.
		if (type == TypefaceSettingDialog.TYPE_DEFAULT) {
			preferences.edit().putString("zitie_setting", new Gson().toJson(zitieSetting)).commit();
		} else if (type == TypefaceSettingDialog.TYPE_WRITING_SINGLE) {
			preferences.edit().putString("writing_setting", new Gson().toJson(writingSetting)).commit();
		} else if (type == TypefaceSettingDialog.TYPE_WRITING_FREE) {
			preferences.edit().putString("free_writing_setting", new Gson().toJson(freeWritingSetting)).commit();
		}
	}
	
	private void loadSettings() {
		String zitie = preferences.getString("zitie_setting", null);
		// A missing or empty entry skips parsing. A stored JSON null makes `fromJson` return null,
		// which the check below turns into defaults. Malformed JSON throws out of the constructor.
		if (!TextUtils.isEmpty(zitie)) {
			zitieSetting = new Gson().fromJson(zitie, TypefaceSetting.class);
		}
		if (zitieSetting == null) {
			zitieSetting = new TypefaceSetting(TypefaceSettingDialog.TYPE_DEFAULT);
			// The default font is set only on freshly built settings; restored ones keep their
			// saved path.
			zitieSetting.setFontFilePath(MyApplication.fontDir + "/default_wuyushengxingkai.ttf");
		}
		
		String writing = preferences.getString("writing_setting", null);
		if (!TextUtils.isEmpty(writing)) {
			writingSetting = new Gson().fromJson(writing, TypefaceSetting.class);
		}
		if (writingSetting == null) {
			writingSetting = new TypefaceSetting(TypefaceSettingDialog.TYPE_WRITING_SINGLE);
			writingSetting.setFontFilePath(MyApplication.fontDir + "/default_wuyushengxingkai.ttf");
		}
		
		
		
		String freeWriting = preferences.getString("free_writing_setting", null);
		if (!TextUtils.isEmpty(freeWriting)) {
			freeWritingSetting = new Gson().fromJson(freeWriting, TypefaceSetting.class);
		}
		if (freeWritingSetting == null) {
			freeWritingSetting = new TypefaceSetting(TypefaceSettingDialog.TYPE_WRITING_FREE);
			freeWritingSetting.setFontFilePath(MyApplication.fontDir + "/default_wuyushengxingkai.ttf");
		}
	}

	/**
	 * Returns the live shared object, not a copy; edits stay in memory until
	 * `saveSetting(TYPE_DEFAULT)`.
	 */
	public TypefaceSetting getZitieSetting() {
		return zitieSetting;
	}

	public TypefaceSetting getWritingSetting() {
		return writingSetting;
	}

	public TypefaceSetting getFreeWritingSetting() {
		return freeWritingSetting;
	}
}
