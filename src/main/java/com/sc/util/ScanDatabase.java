/*
 * Keeps saved items (content, url, pic) in a SQLite table stored under the app's private data
 * directory. Every method opens the database file, runs its statement or query, and closes it
 * again, reassigning the shared static handle, so no connection stays open between calls.
 * create_db must run before the other methods, because only it creates the table they read and
 * write.
 */
package com.sc.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanDatabase {  
	
	
	public static final String PACKAGE_NAME = "com.sc.lookaround";//记得保持同包名一致  
    //获取系统私有目录内存储路径  
    public static final String DB_PATH = "/data"  
            + Environment.getDataDirectory().getAbsolutePath() + "/"  
            + PACKAGE_NAME;  
    public static final String DB_NAME = "scandata.db3";  
    /**
     * Shared handle that each method overwrites with a freshly opened database and closes before
     * returning.
     */
    static SQLiteDatabase db = null;  
  
    
    public static void create_db(){
    	db=SQLiteDatabase.openOrCreateDatabase(DB_PATH+"/"+DB_NAME,null); 
    	String create_table="create table if not exists collecion2(id integer primary key autoincrement,content valchar(100),url valchar(150),pic valchar(150))"; 
    	db.execSQL(create_table); 
    	db.close();
    }
    public static void add_item(String content,String url,String pic){

    	db=SQLiteDatabase.openOrCreateDatabase(DB_PATH+"/"+DB_NAME,null); 
    	// Passing null for the id lets the autoincrement key pick the next id, and the three
    	// placeholders are bound in order to content, url and pic.
    	String add_item="insert into collecion2 values(null,?,?,?)"; 
    	db.execSQL(add_item, new Object[]{content, url, pic}); 
		db.close();
    	 
    }
    public static void delete_item(int id){
    	db=SQLiteDatabase.openOrCreateDatabase(DB_PATH+"/"+DB_NAME,null); 
    	// Because id is the primary key, this removes at most one row, and an unknown id changes
    	// nothing.
    	String delete_item="delete from collecion2 where id="+id; 
    	db.execSQL(delete_item); 
		db.close();
    }
    public static List<Map<String,Object>> getList(){
    	
    	db=SQLiteDatabase.openOrCreateDatabase(DB_PATH+"/"+DB_NAME,null); 
    	List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		String selectSQL="select * from collecion2";

		Cursor myCursor = db.rawQuery(selectSQL,null);

		while (myCursor.moveToNext()) { 
		// Columns are read by position, in the order the table declares them: 0 id, 1 content, 2
		// url, 3 pic; an empty table yields an empty list.
		int id=myCursor.getInt(0);
		String content=myCursor.getString(1);
		String url=myCursor.getString(2);
		String pic=myCursor.getString(3);
		
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("id", id);
		map.put("content", content);
		map.put("url", url);
		map.put("pic", pic);
		list.add(map);

		} 
		myCursor.close(); 
		db.close();
    	return list;
    }
    

}
