/*
 * Holds one SQLiteOpenHelper over city.db, built from the application context. On first open,
 * onCreate fills the city table with each nonblank line of the asset file, paired with the pinyin
 * that PinYinUtil.getFirstSpell gives for it. getCityList then reads the rows back sorted by
 * pinyin and split into groups by the first character of that pinyin.
 */
package com.gardadex.app.yangcongtouenterprise.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardadex.app.yangcongtouenterprise.util.PinYinUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市数据库：第一次打开时从 assets/city.txt（一行一个城市）建表
 */
public class DBManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "city.db";
	private static final String CITY_FILE = "city.txt";
	private static DBManager dbManager;
	private Context context;

	private DBManager(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	public static synchronized DBManager getInstance(Context context) {
		if (dbManager == null) {
			dbManager = new DBManager(context.getApplicationContext());
		}
		return dbManager;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE city (name TEXT PRIMARY KEY, pinyin TEXT NOT NULL)");
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CITY_FILE), "UTF-8"))) {
			String name;
			while ((name = reader.readLine()) != null) {
				name = name.trim();
				if (name.length() > 0) {
					// Because name is the primary key, INSERT OR IGNORE keeps the first row for a
					// name that appears twice.
					db.execSQL("INSERT OR IGNORE INTO city (name, pinyin) VALUES (?, ?)", new Object[]{name, PinYinUtil.getFirstSpell(name)});
				}
			}
		} catch (IOException e) {
			// Throwing here rolls back the creation transaction, so the database stays at version
			// 0 and the next open runs onCreate again.
			throw new IllegalStateException("can't read " + CITY_FILE, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 按拼音排序的城市，每个首字母一组
	 */
	public synchronized List<List<String>> getCityList() {
		List<List<String>> cityList = new ArrayList<>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT name, pinyin FROM city ORDER BY pinyin, name", null);
		char letter = 0;
		while (cursor.moveToNext()) {
			String pinyin = cursor.getString(1);
			// Rows (A, bd), (B, bj), (C, cd) give [[A, B], [C]]. The isEmpty test opens the first
			// group whatever value letter holds. Letters compare exactly, so b and B form separate
			// groups.
			if (cityList.isEmpty() || pinyin.charAt(0) != letter) {
				letter = pinyin.charAt(0);
				cityList.add(new ArrayList<String>());
			}
			cityList.get(cityList.size() - 1).add(cursor.getString(0));
		}
		cursor.close();
		return cityList;
	}
}
