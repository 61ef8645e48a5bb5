/*
 * Keeps one process-wide SQLite helper for social.db that creates the app's tables and sends its
 * reads and writes through a single lazily opened connection. Callers get the instance from
 * getInstance. Each data method calls openDb under a shared static lock, so statements run one at
 * a time, and the connection is reopened on demand after closeDB2 clears it. execSync lets a
 * caller run several statements on the same connection while holding that lock. Cursors from
 * rawQuery and query are handed to the caller, who owns them and must close them.
 */
package com.mm.social.app.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * desc 用于维护本地SQLite数据库连接对象
 */

public class DBOpenHelper extends SQLiteOpenHelper
{
  private static final String DB_NAME = "social.db";
  /**
   * Android compares this version with the one stored in the file to decide whether to call
   * onCreate or onUpgrade.
   */
  private static final int DB_VERSION = 2;
  private static DBOpenHelper _dbopenHelper;

  /**
   * The shared connection, which is null until it is first opened and again after closeDB2.
   */
  private SQLiteDatabase mDatabase = null;
  /**
   * A static lock that guards mDatabase and serialises every statement run through this helper.
   */
  private static final Object lock = new Object();

  private DBOpenHelper(Context context)
  {
    super(context, DB_NAME, null, DB_VERSION);
  }

  /**
   * Creates the helper on the first call and returns that same instance afterwards; the context
   * passed to later calls is not used.
   */
  public static DBOpenHelper getInstance(Context context)
  {
    if (_dbopenHelper == null)
    {
      _dbopenHelper = new DBOpenHelper(context);
    }
    return _dbopenHelper;
  }

  /**
   * Opens the connection before it is needed. A failure is logged and swallowed, and the next data
   * call tries to open it again.
   */
  public void try2Open(){
	  try
	  {
		  openDb();
		  Log.i(getClass().getSimpleName(), "尝试打开数据库成功.");
	  }
	  catch (Exception e)
	  {
		  Log.w(getClass().getSimpleName(), "尝试打开数据库失败.",e);
	  }
  }
  
  /**
   * Checks mDatabase once without the lock and again inside it, so only the first caller opens the
   * connection and later calls skip the lock.
   */
  private SQLiteDatabase openDb(){
    if (mDatabase == null)
    {
      synchronized(lock) {
        if (mDatabase == null) {
          // getReadableDatabase returns a writable connection unless the database can only be
          // opened read-only, and it triggers onCreate when the file is new.
          mDatabase = getReadableDatabase();
        }
      }
    }
    return mDatabase;
  }

  /**
   * Does nothing, so the shared connection stays open for other callers; only closeDB2 closes it.
   */
  public void closeDB()
  {
    // do nothing , if u want to close the db , use method closeDB2


  }
  /**
   * Closes and clears the connection under the lock; the next data call reopens it through openDb.
   */
  public void closeDB2()
  {
    synchronized(lock) {
      if (mDatabase != null)
      {
        mDatabase.close();
        mDatabase = null;
      }
    }
  }

  public void execSQL(String insql)
  {
    synchronized(lock) {
      openDb().execSQL(insql);
    }
  }

  public void execSQL(String insql, Object[] obj)
  {
    synchronized(lock) {
      openDb().execSQL(insql, obj);
    }
  }

  /**
   * Runs the callback on the open connection while holding the lock, so a group of statements
   * cannot interleave with other calls. A null callback is ignored, and any exception the callback
   * throws reaches the caller.
   */
  public void execSync(ExcuteOnSync ex)
		  throws Exception
  {
    synchronized(lock) {
      if (ex != null)
        ex.excute(openDb());
    }
  }

  /**
   * Runs when the database file does not exist yet and creates nine tables: user, clothes,
   * category, match, tagcategory, tagvalue, product, plazaproduct and Para. IF NOT EXISTS makes a
   * repeated run harmless.
   */
  @Override
  public void onCreate(SQLiteDatabase db)
  {
    /** ------------------------------------------------------------------------<br>
	 user:用户表<br>
	 _id,age,email,gender,height,height_range,individual_Id,introduction,memo,mobile_no,password,nickname,<br>
	 portrait,qq,shopping_index,usercode,weight,weight_range,weixin,lastlogin_time,<br>
	 has_content_changed,sync_time,openId,weiboId,reg_time,bgPath,facePath,complexion,signature,sourceType
	 -------------------------------------------------------------------------------*/
    db.execSQL("CREATE TABLE IF NOT EXISTS user("
               + "_id LONG PRIMARY KEY," + "age VARCHAR(50),"
               + "email VARCHAR(50)," + "gender VARCHAR(50),"
               + "height FLOAT," + "height_range VARCHAR(50),"
               + "individual_Id LONG," + "introduction VARCHAR(50),"
               + "memo VARCHAR(50)," + "mobile_no VARCHAR(50),"
               + "password VARCHAR(50)," + "nickname VARCHAR(50),"
               + "portrait VARCHAR(50)," + "qq VARCHAR(50),"
               + "shopping_index INTEGER," + "usercode VARCHAR(50),"
               + "weight FLOAT," + "weight_range VARCHAR(50),"
               + "weixin VARCHAR(50)," + "lastlogin_time LONG,"
               + "has_content_changed INTEGER," + "sync_time LONG,"
               + "openId VARCHAR(50)," + "weiboId VARCHAR(50),"
    		   + "reg_time LONG,"+"bgPath VARCHAR(50),"+"facePath VARCHAR(50),"
    		   + "complexion VARCHAR(50),"+"signature VARCHAR(50),"+"sourceType VARCHAR(50))");

    /** ---------------------------------------------------------------------<br>
	 clothes:本地服饰,或称为衣橱<br>
	 _id,type1_id,type1_name,type2_id,type2_name,net_id,user_id,localPic,netPic,add_Time,<br>
	 modify_Time,tags,desc,local_clothes_dir,pic_width,pic_height,local_state
	 --------------------------------------------------------------------------------*/
    db.execSQL("CREATE TABLE IF NOT EXISTS clothes("
               + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
               + "type1_id LONG," + "type1_name VARCHAR(50),"
               + "type2_id LONG," + "type2_name VARCHAR(50),"
               + "net_id LONG," + "user_id LONG,"
               + "localPic VARCHAR(50)," + "netPic VARCHAR(50),"
               + "add_Time LONG," + "modify_Time LONG,"
               + "tags VARCHAR(50)," + "desc VARCHAR(50),"
               + "local_clothes_dir VARCHAR(50),"
               + "pic_width INTEGER," + "pic_height INTEGER,"
               + "local_state INTEGER)");

    /** --------------------------------------------------------------------<br>
	 category:搭配时选择的分类<br>
	 _id,category_code,category_level,category_name,memo,parent_id,parent_name,state,local_state
	 ---------------------------------------------------------------------------------*/
    db.execSQL("CREATE TABLE IF NOT EXISTS category("
               + "_id LONG PRIMARY KEY,"
               + "category_code VARCHAR(50),"
               + "category_level INTEGER,"
               + "category_name VARCHAR(50),"
               + "memo VARCHAR(50)," + "parent_id LONG,"
               + "parent_name VARCHAR(50)," + "state VARCHAR(50),"
               + "local_state INTEGER)");

    /** -------------------------------------------------------------------------<br>
	 match:搭配<br>
	 _id,net_id,user_id,localpic,netpic,add_time,modify_time,cids,tags,clothes_count,template_type,pic_width,pic_height,local_state
	 ----------------------------------------------------------------------------*/
    db.execSQL("CREATE TABLE IF NOT EXISTS match("
               + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
               + "net_id LONG," + "user_id LONG,"
               + "localpic VARCHAR(50)," + "netpic VARCHAR(50),"
               + "add_time LONG," + "modify_time LONG,"
               + "cids VARCHAR(50)," + "tags VARCHAR(50),"
               + "clothes_count INTEGER," + "template_type INTEGER,"
               + "pic_width INTEGER," + "pic_height INTEGER,"
               + "local_state INTEGER)");

    // Tag categories and their values, with fields that match BeanTagCategory and BeanTagValue; a
    // value points to its category through cid.
    db.execSQL("CREATE TABLE IF NOT EXISTS tagcategory("
               + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
               + "name VARCHAR(50)," + "local_state INTEGER)");

    db.execSQL("CREATE TABLE IF NOT EXISTS tagvalue("
               + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
               + "name VARCHAR(50)," + "local_state INTEGER,"
               + "cid INTEGER," + "cname VARCHAR(50))");

    /** ---------------------------------------------------------------------------------------------------<br>
	 product:查看产品时缓存<br>
	 _id,productName,productCode,detail,listingDate,delistingDate,shopId,brandId,categoryId,status,memo<br>
	 ,defaultPicture,occasions,shopName,brandName,visitTime,visitDate,customerId
	 ------------------------------------------------------------------------------------*/
    db.execSQL("CREATE TABLE IF NOT EXISTS product("
               + "_id LONG PRIMARY KEY,"
               + "productName VARCHAR(50),"
               + "productCode VARCHAR(50)," + "detail VARCHAR(50),"
               + "listingDate LONG," + "delistingDate LONG,"
               + "shopId VARCHAR(50)," + "brandId VARCHAR(50),"
               + "categoryId VARCHAR(50)," + "status VARCHAR(50),"
               + "memo VARCHAR(50)," + "defaultPicture VARCHAR(50),"
               + "occasions VARCHAR(50)," + "shopName INTEGER,"
               + "brandName VARCHAR(50)," + "visitTime LONG,"
               + "visitDate VARCHAR(50)," + "customerId VARCHAR(50))");
    
    
    /** ---------------------------------------------------------------------------------------------------<br>
	 plazaproduct:点击搭配隐藏的产品缓存，就是此产品所属的穿搭中其他衣服<br>
	 _id,productName,productCode,detail,listingDate,delistingDate,shopId,brandId,categoryId,status,memo<br>
	 ,defaultPicture,occasions,shopName,brandName,visitTime,visitDate,suit_productIds,suit_productpics,customerId
	 ------------------------------------------------------------------------------------*/
    db.execSQL("CREATE TABLE IF NOT EXISTS plazaproduct("
    		+ "_id LONG PRIMARY KEY,"
    		+ "productName VARCHAR(50),"
    		+ "productCode VARCHAR(50)," + "detail VARCHAR(50),"
    		+ "listingDate LONG," + "delistingDate LONG,"
    		+ "shopId VARCHAR(50)," + "brandId VARCHAR(50),"
    		+ "categoryId VARCHAR(50)," + "status VARCHAR(50),"
    		+ "memo VARCHAR(50)," + "defaultPicture VARCHAR(50),"
    		+ "occasions VARCHAR(50)," + "shopName INTEGER,"
    		+ "brandName VARCHAR(50)," + "visitTime LONG,"
    		+ "visitDate VARCHAR(50)," + "suit_productIds VARCHAR(50),"
    		+ "suit_productpics VARCHAR(50),"
    		+ "customerId VARCHAR(50))");


    /** ---------------------------------------------------------------------------------------------------<br>
	 para:临时参数存进表<br>
	 _id,paraname,paravalue,parakey
	 ------------------------------------------------------------------------------------*/
    db.execSQL("CREATE TABLE IF NOT EXISTS Para("
               + "_id LONG PRIMARY KEY,"
               + "paraname VARCHAR(50),"
               + "paravalue VARCHAR(50)," + "parakey VARCHAR(50))");
    Log.i(getClass().getSimpleName(), "创建数据库.");
  }

  /**
   * Makes no schema change when a file with an older version is opened, so its tables keep the
   * layout they were created with.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    
  }

  /**
   * The lock covers only the creation of the cursor. The cursor is read after the lock is
   * released, and the caller must close it.
   */
  public Cursor rawQuery(String insql, String[] selectionArgs)
  {
    synchronized(lock) {
      return openDb().rawQuery(insql, selectionArgs);
    }
  }

  /**
   * Runs the insert and reads LAST_INSERT_ROWID on the same connection inside one lock, so no
   * other insert can run in between and change the id. The row id is read as an int; for example,
   * an insert into clothes when the last id was 7 returns 8.
   */
  public int saveAndReturnId(String insql, Object[] selectionArgs)
  {
    synchronized(lock) {
      openDb().execSQL(insql, selectionArgs);
      Cursor localCursor = openDb().rawQuery(
          "SELECT LAST_INSERT_ROWID()", null);
      localCursor.moveToFirst();
      int rs = localCursor.getInt(0);
      localCursor.close();
      return rs;
    }
  }

  /**
   * Updates the matching rows; the affected-row count from SQLiteDatabase is dropped.
   */
  public void update(String table, ContentValues values, String whereClause, String[] whereArgs)
  {
    synchronized(lock) {
      openDb().update(table, values, whereClause, whereArgs);
    }
  }

  /**
   * Inserts one row; the new row id, or -1 on failure, that SQLiteDatabase returns is not passed
   * on.
   */
  public void insert(String table, String nullColumnHack, ContentValues valueList)
  {
    synchronized(lock) {
      openDb().insert(table, nullColumnHack, valueList);
    }
  }

  /**
   * Inserts all rows in one transaction, and null or empty input returns at once. A thrown
   * exception skips setTransactionSuccessful, so endTransaction rolls back every row of the batch
   * and the failure is only logged.
   */
  public void insert(String table, String nullColumnHack, ArrayList<ContentValues> valueList)
  {
    synchronized(lock) {
      if (valueList == null || valueList.size() == 0)
        // 如果valuelist为null或空，则忽略
        return;

      // 使用事务批量插入
      openDb().beginTransaction();
      try
      {
        for (ContentValues value : valueList)
        {
          openDb().insert(table, nullColumnHack, value);
        }
        openDb().setTransactionSuccessful();
      }
      catch (Exception e)
      {
        Log.w(getClass().getSimpleName(), "批量插入失败.",e);
      }
      finally
      {
        openDb().endTransaction();
      }
    }
  }

  /**
   * Follows the same lock rule as rawQuery: the returned cursor belongs to the caller and is read
   * outside the lock.
   */
  public Cursor query(boolean distinct, String table, String[] columns, String selection,
                      String[] selectionArgs, String groupBy, String having, String orderBy,
                      String limit)
  {
    synchronized(lock) {
      return openDb().query(distinct, table, columns, selection, selectionArgs,
                             groupBy, having, orderBy, limit);
    }
  }

  /**
   * Deletes the matching rows; the count of deleted rows is not returned.
   */
  public void delete(String table, String whereClause, String[] whereArgs)
  {
    synchronized(lock) {
      openDb().delete(table, whereClause, whereArgs);
    }
  }

}
