/*
 * Records and looks up like actions in a private SQLite database, one row per user, item and type.
 * The constructor opens the database and creates the table when sqlite_master shows it missing.
 * init stores one shared instance, which getDataBaseManagerInstance returns, or null before init;
 * the constructor is also public. The boolean overloads map true to "store" and false to
 * "comment". closeLikeCount nulls the handle, so later calls on this instance throw
 * NullPointerException.
 */
package DataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseManager 
{
	private static DataBaseManager mDataBaseManager;
	SQLiteDatabase mSQLiteDatabase = null;
	public DataBaseManager(Context context)
	{
		mSQLiteDatabase = context.openOrCreateDatabase("LikeBase",Context.MODE_PRIVATE, null);
		if(mSQLiteDatabase!=null)
		{
			String sql = "SELECT count(*)as tablecount FROM sqlite_master WHERE type='table' AND name='liketable'";  
			Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
			while(cursor.moveToNext())
			{
				int count = cursor.getInt(cursor.getColumnIndex("tablecount"));	
				if(count<=0)
				{
					// Columns are declared without types, so SQLite stores whatever values are
					// given.
					String CREATE_TABLE = "create table liketable(username,likeid,liketype)";
					mSQLiteDatabase.execSQL(CREATE_TABLE);
				}
			}
			cursor.close();
		}
	}
	
	public static DataBaseManager getDataBaseManagerInstance()
	{
		return mDataBaseManager;
	}
	
	public static void init(Context context)
	{
		if(null==mDataBaseManager)
		{
			mDataBaseManager = new DataBaseManager(context);
		}
		
	}
	
	public void insertLikeAction(String userid,String likeid,boolean isStore)
	{
		if(isStore)
		{
			insertLikeAction(userid, likeid, "store");
		}
		else
		{
			insertLikeAction(userid, likeid, "comment");
		}
	}
	
	public boolean existLikeAction(String userid,String likeid,boolean isStore)
	{
		if(isStore)
		{
			return selectLikeAction(userid, likeid, "store");
		}
		else
		{
			return selectLikeAction(userid, likeid, "comment");
		}
	}
	
	public void insertLikeAction(String userid,String likeid,String liketype)
	{
		String INSERT_DATA = "insert into liketable(username,likeid,liketype) values (?,?,?)";
		// String.valueOf turns a null argument into the text "null", so nulls are stored as that
		// word rather than as SQL NULL.
		mSQLiteDatabase.execSQL(INSERT_DATA, new Object[] { String.valueOf(userid), String.valueOf(likeid), String.valueOf(liketype) });
				
	}
	
	/**
	 * The count query yields a single row, so the loop body runs once and closes the cursor before
	 * returning.
	 */
	public boolean selectLikeAction(String userid,String likeid,String liketype)
	{
		String SELECT_DATA = "select count(*) as likecount from liketable where username=? and likeid=? and liketype=?";
		Cursor cursor = mSQLiteDatabase.rawQuery(SELECT_DATA, new String[] { String.valueOf(userid), String.valueOf(likeid), String.valueOf(liketype) });
		
		while(cursor.moveToNext())
		{
			int count = cursor.getInt(cursor.getColumnIndex("likecount"));	
			cursor.close();
			if(count>0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		cursor.close();
		
		return true;
	}
	
	
	public void closeLikeCount()
	{
		mSQLiteDatabase.close();
		mSQLiteDatabase = null;
	}

}
