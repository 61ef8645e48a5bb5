/*
 * Stores wardrobe clothing items in the local SQLite "clothes" table and keeps them in step with
 * the server. Cursor2Bean and Bean2Values convert between rows and BeanClothes for the inherited
 * list and getById helpers, while the query methods filter by owner, category ids and local_state.
 * Server data arrives through insertSynsClothes and updateClothes, which run inside
 * mDBHelper.execSync under their own transaction and set local_state to 1. Local edits and
 * deletions set other local_state values, which listClothes2Upload later collects. Rows with
 * user_id -1 are treated as public clothes: they are shown with a logged-in user's own and
 * reassigned by claimPublicClothes.
 */
package com.mm.social.app.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mm.dto.almirah.AlmirahDetailDto;
import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.data.local.table.TableClothes;
import com.mm.social.app.util.UtilLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DaoClothes extends DaoBase<BeanClothes> implements TableClothes {
			
    public DaoClothes( Context con ) {
		super( con );
	}

	@Override
	public BeanClothes Cursor2Bean(Cursor cursor) {
						
		BeanClothes clothes = new BeanClothes();
		clothes.addTime = getDate(cursor, "add_Time" );
		clothes.localId=getInt(cursor, "_id");
		clothes.localPic= getString (cursor, "localPic");
		clothes.localState= getInt(cursor, "local_state");
		clothes.modifyTime =getDate(cursor, "modify_Time");
		clothes.netId=getLong(cursor, "net_id");
		clothes.netPic=getString(cursor, "netPic");
		// Tags live in one text column and are split back into a list here, while Bean2Values and
		// the update methods join them with list2String, so the two conversions must stay in the
		// same format.
		clothes.tags=string2StringList( getString(cursor, "tags") );
		clothes.type1Id=getLong(cursor, "type1_id");
		clothes.type1Name=getString( cursor, "type1_name");
		clothes.type2Id= getLong( cursor , "type2_id");
		clothes.type2Name=getString(cursor, "type2_name");
		clothes.userId= getLong(cursor, "user_id");
		clothes.desc=getString(cursor, "desc");
		clothes.width=getInt(cursor, "pic_width" );
		clothes.height= getInt(cursor, "pic_height");
		
		return clothes;
	}

	@Override
	public ContentValues Bean2Values(BeanClothes Bean) {
		
		ContentValues v = new ContentValues();
		// Dates are written with Date2Sqlite and read back with getDate, so both must agree on the
		// stored format. No _id is put, so these values never change a row's local key.
		v.put( "add_Time", Date2Sqlite(Bean.addTime) );
		v.put( "localPic" , Bean.localPic);
		v.put( "local_clothes_dir" , Bean.loaclClothesDir );
		v.put( "modify_Time" ,Date2Sqlite(Bean.modifyTime) );
		v.put("netPic",Bean.netPic);
		v.put( "net_id"  , Bean.netId );
		v.put( "local_state" , Bean.localState );
		v.put( "tags" , list2String(Bean.tags));
		v.put("type1_id", Bean.type1Id);
		v.put("type1_name", Bean.type1Name );		
		v.put("type2_id", Bean.type2Id);
		v.put("type2_name", Bean.type2Name );
		v.put( "user_id" , Bean.userId );
		v.put( "desc" , Bean.desc );
		v.put( "pic_height" , Bean.height );
		v.put( "pic_width" , Bean.width );
		
		return v;
	}

	@Override
	protected String getTableName() {
		return "clothes";
	}
	
	public void updateClothesData (BeanClothes clohtes){

		// Descriptive and category fields and the local_state the edit sets are written. Pictures,
		// net_id, owner and add time keep their stored values.
		ContentValues cv = new ContentValues();
		
		cv.put("modify_Time", Date2Sqlite(clohtes.modifyTime));
		cv.put("local_state", clohtes.localState);
		cv.put("type1_id", clohtes.type1Id);
		cv.put("type1_name", clohtes.type1Name);
		cv.put("type2_id", clohtes.type2Id);
		cv.put("type2_name", clohtes.type2Name);
		cv.put("tags",  list2String(clohtes.tags));
		cv.put("desc", clohtes.desc);
		cv.put("pic_height", clohtes.height);
		cv.put("pic_width", clohtes.width);
		// The row is matched by localId, so the bean must have been read from this table for the
		// update to reach a row.
		String where = "_id" + "=?";
		String[] whereValues = { "" + clohtes.localId };

		mDBHelper.update(getTableName(), cv, where, whereValues);

	}
	
	
    /**
     * 打开衣橱界面，如果当前用户登录了，则希望多展示公共衣物。
     * @param userId null如果用户没有登录
     * @param marjorTypeId
     * @param subTypeId
     */
    public ArrayList<BeanClothes> listWithUserAndPublic( Long userId,Long marjorTypeId,Long subTypeId){
    	
    	// Without a user, only public rows (user_id -1) match. With one, the IN clause also takes
    	// the user's own rows. Example: userId 7, marjorTypeId 2, subTypeId null gives "user_id IN
    	// (?,?)  AND type1_id=? AND local_state NOT IN (?,?)" with args [7, -1, 2, 3, 4].
    	ArrayList<String> argValues = new ArrayList<String>();
    	String whereString = "user_id" + "=? ";
    	argValues.add( "-1" );
    	if( userId!=null ){
    		whereString =""+ "user_id" + " IN (?,?) ";
    		// The IN branch rebuilds the clause from the start, so the default "-1" argument is
    		// cleared first. Otherwise it would bind to the first placeholder and shift every
    		// later argument.
    		argValues.clear();
    		argValues.add( ""+userId );
    		argValues.add( "-1" );
    	}
    	
    	if(marjorTypeId!=null){
    		whereString += " AND "+"type1_id"+"=?";
    		argValues.add( ""+marjorTypeId );
    	}
    	if(subTypeId!=null){
    		whereString+=" AND "+"type2_id"+"=?";
    		argValues.add( ""+subTypeId );
    	}
    	// Rows in local_state 3, which markDeleteClothes sets, and rows in state 4 are always
    	// hidden. Arguments are appended in the same order as their clauses because selection args
    	// bind by position.
    	whereString += " AND "+"local_state"+ " NOT IN (?,?)";
    	argValues.add( "3" );
    	argValues.add( "4" );
    	
    	String[] argArray = new String[argValues.size()];
    	argArray = argValues.toArray( argArray );
    	
    	Log.i("DaoClothes:", Arrays.toString(argArray));
    	String orderString = "add_Time" + " desc";
    	return list( whereString , argArray ,orderString, null);
    	
    }
    
    
    /**
     * Builds the same selection as listWithUserAndPublic so the count matches the list; a change
     * to either filter has to be made in both.
     */
    public Integer getlistWithUserAndPublicCount( Long userId,Long marjorTypeId,Long subTypeId){
    	
    	ArrayList<String> argValues = new ArrayList<String>();
    	String whereString = "user_id" + "=? ";
    	argValues.add( "-1" );
    	if( userId!=null ){
    		whereString =""+ "user_id" + " IN (?,?) ";
    		argValues.clear();
    		argValues.add( ""+userId );
    		argValues.add( "-1" );
    	}
    	
    	if(marjorTypeId!=null){
    		whereString += " AND "+"type1_id"+"=?";
    		argValues.add( ""+marjorTypeId );
    	}
    	if(subTypeId!=null){
    		whereString+=" AND "+"type2_id"+"=?";
    		argValues.add( ""+subTypeId );
    	}
    	whereString += " AND "+"local_state"+ " NOT IN (?,?)";
    	argValues.add( "3" );
    	argValues.add( "4" );
    	
    	String[] argArray = new String[argValues.size()];
    	argArray = argValues.toArray( argArray );
    	
    	Log.i("DaoClothes:", Arrays.toString(argArray));
    	String orderString = "add_Time" + " desc";
    	return getcount( whereString , argArray ,orderString, null);
    	
    }
    
    /**
     * 标记即将删除的衣服。
     * @param id 衣服ID
     */
    public void markDeleteClothes( int id ){
    	
    	ContentValues values = new ContentValues();
    	// The row is kept rather than removed, so listClothes2Upload can still report it to the
    	// server while the list queries hide it.
    	values.put( "local_state" , 3 );
    	
    	String where="_id"+"=?";
    	String[] whereArgs=new String[]{id+""};
    	
    	mDBHelper.update(getTableName(), values,where, whereArgs);
    }
    
    public void deleteClothes( int id ){
    }
    
	public BeanClothes getByNetId(long nid) {
		Cursor c = null;
		BeanClothes bean = null;
		try {
			String where = "net_id" + "=?";
			String[] whereValues = new String[] { "" + nid };
			// A distinct query whose first row only is used; if several rows share a net_id, which
			// one comes back depends on the database's order.
			c = mDBHelper.query(true, getTableName(), null, where,
					whereValues, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				bean = Cursor2Bean(c);
			}
			Log.i(getClass().getSimpleName(), "getByNetId successed..");
			return bean;
		} catch (Exception ex) {
			Log.w(getClass().getSimpleName(), "getByNetId failed.");
			return bean;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
   
   /**
    * 根据衣服的ID字符串查询衣服
    * <br>形如"N123"的字符串 表示的是衣服的网络ID是123.
    * <br>形如"L125"的字符串 表示的是衣服的本地ID是125.
    */
   public BeanClothes queryByIdString( String idString ){
	   // Returns null for a null or one-character string, an unknown prefix, or a non-numeric
	   // remainder. Example: "N123" looks up net_id 123 and "L125" calls getById(125).
	   BeanClothes clothes = null;
	   
	   if(idString!=null && idString.length()>1){
		   // The length is checked before trimming, so a padded value such as " L" passes the
		   // check and then fails at parsing, which is caught below.
		   idString = idString.trim();
		   Character netMark ='N';
		   Character localMark = 'L';
		   char mark = idString.charAt(0);
		   try{
			   if(netMark.equals( mark ) ){
				   	//网络ID
				   long net_id = Long.parseLong( idString.substring( 1 , idString.length()) );
					String where = "net_id" + "=?";
					String[] whereValues = new String[] { "" + net_id };
					ArrayList<BeanClothes> clothesList = list( where,  whereValues, null , null );
					if( clothesList.size()>0 ){
						clothes = clothesList.get(0);
					}
			   }else if( localMark.equals( mark ) ){
				   //本地ID
				   int local_id = Integer.parseInt(idString.substring( 1 , idString.length()) );
				   clothes = getById( local_id );
			   }
		   }catch( NumberFormatException nex ){
			   Log.w( this.getClass().getSimpleName() , nex );
		   }
	   }
	   return clothes;
   }
   
   /**
    * 从网络获取衣服同步到数据库 使用的SQL是［插入或更新］。
    * @param userId
    * @param clothes
    */
   public void insertSynsClothes( final long userId , final List<AlmirahDetailDto> clothes ) throws Exception{
	   if ( clothes!=null ){
		   // The whole sync runs in one transaction. Any exception is logged and rethrown, and
		   // endTransaction without setTransactionSuccessful rolls back every step, including the
		   // delete below.
		   mDBHelper.execSync( new ExcuteOnSync(){
				@Override
				public void excute(SQLiteDatabase db) throws Exception  {
					try{	
						db.beginTransaction();
						// This user's rows in local_state 1 are removed first. Those the server
						// still returns are re-inserted by the loop, so synced rows missing from
						// the response disappear locally.
						String deleteSql = "local_state=? AND "+"user_id" + "=?";
						String arg[] = new String[]{"1",userId+""};
						db.delete( getTableName() , deleteSql, arg );
						DaoCategory mDaoCategory=new DaoCategory(mContext);
						
						//根据服务器返回的衣服 插入或更新本地数据 
						for( AlmirahDetailDto remoteDto : clothes ){
							
							BeanClothes localClothes = null;
							// The lookup uses the same transaction's handle, so it already sees
							// the delete above. The cursor is closed before any write.
							Cursor cursor = db.query(true,getTableName(), null, "net_id" + "=?", new String[]{remoteDto.getAlmirahDetailId()+""}, null, null, null, null);
							if (cursor!= null && cursor.moveToFirst()) {
								localClothes = Cursor2Bean(cursor);
							}
							if( cursor != null )
								cursor.close();
							// No row has this net_id, either never stored or just deleted above,
							// so a fresh row is inserted as synced.
							if( localClothes == null ){

								ContentValues cv = new ContentValues();
								cv.put("add_Time", DaoBase.Date2Sqlite(remoteDto.getCreateDate()));
								cv.put("modify_Time", DaoBase.Date2Sqlite(remoteDto.getModifyDate()));
								cv.put("netPic", remoteDto.getPicPath());
								cv.put("net_id", remoteDto.getAlmirahDetailId());
								cv.put("local_state", 1 );
								cv.put("tags", remoteDto.getAttsValuesJson());
								// parent id
								cv.put("type1_id", mDaoCategory.getParentId(remoteDto.getCategoryName()));
								cv.put("type1_name", remoteDto.getCategoryName());
								cv.put("type2_id", remoteDto.getSubCategoryId());
								cv.put("type2_name", remoteDto.getSubCategoryName());
								cv.put("user_id", remoteDto.getCustomerId());
								cv.put("desc", remoteDto.getDescribe());//衣橱分享描述
								cv.put("pic_height",remoteDto.getHeight());
								cv.put("pic_width",remoteDto.getWidth());
								
								db.insert(getTableName(), null, cv);
									
							}else if( localClothes != null && //只列出这两种状态待更新的 
									( localClothes.localState == 2 
									|| localClothes.localState == 3 )){
									
									ContentValues cv = new ContentValues();
									cv.put("add_Time", DaoBase.Date2Sqlite(remoteDto.getCreateDate()));
									cv.put("modify_Time", DaoBase.Date2Sqlite(remoteDto.getModifyDate()));
									cv.put("netPic", remoteDto.getPicPath());
									cv.put("net_id", remoteDto.getAlmirahDetailId());
									cv.put("local_state", 1 );
									cv.put("tags", remoteDto.getAttsValuesJson());
									// parent id
									cv.put("type1_id", mDaoCategory.getParentId(remoteDto.getCategoryName()));
									cv.put("type1_name", remoteDto.getCategoryName());
									cv.put("type2_id", remoteDto.getSubCategoryId());
									cv.put("type2_name", remoteDto.getSubCategoryName());
									cv.put("user_id", remoteDto.getCustomerId());
									cv.put("desc", remoteDto.getDescribe());//衣橱分享描述
									cv.put("pic_height",remoteDto.getHeight());
									cv.put("pic_width",remoteDto.getWidth());
									
									String where="_id"+"=?";
									String[] whereArgs=new String[]{localClothes.localId+""};
									db.update(getTableName(), cv, where, whereArgs);																
								}
						}//of for
						
						db.setTransactionSuccessful();
					}catch( Exception ex ){
						UtilLog.w("DaoClothes" ,"插入同步衣物失败" ,ex);
						throw ex;
					}finally{
						db.endTransaction();
					}
					
				}				   
		   });
	   }
   }
   
	/**
	 * 需要上传到服务器的列表：本地新增、衣物信息更改、待删除
	 */
	public ArrayList<BeanClothes> listClothes2Upload( long userId ){
		
		// Only the given user's rows in states 0, 2 and 3 are returned, unordered.
		String where = "user_id"+ "=? AND "+"local_state"+" IN (?,?,?)";
		String[] args = new String[]{ userId+"" , "0" , "2" , "3" };
		ArrayList<BeanClothes> lc = list( where, args, null, null );
		return lc;
	}
	
	/**
	 * 登录后刷新userId为-1的公共衣物到当前衣橱。
	 * @param userId
	 */
	public void claimPublicClothes(long userId){
		// Every public row is reassigned in one update, so right afterwards no user_id -1 rows
		// remain and listWithUserAndPublic shows them as this user's own.
		ContentValues cv = new ContentValues();
		cv.put( "user_id" , userId );
		String where = "user_id"+"=?";
		String[] args = new String[]{ "-1" };
		mDBHelper.update(getTableName(), cv, where, args);
	}
	
	/**
	 * 更新衣橱信息
	 */
	public void updateClothes(ArrayList<AlmirahDetailDto> clohtes) throws Exception {		
		// A null list does nothing.
		if (clohtes != null) {
			mDBHelper.execSync(new ExcuteOnSync() {
				@Override
				public void excute(SQLiteDatabase db) throws Exception {
					DaoCategory mDaoCategory = new DaoCategory(mContext);
					// 根据服务器返回的衣服更新本地数据
					try {
						db.beginTransaction();
						// Each DTO updates the row whose _id equals its getLocalId and sets
						// local_state 1. A DTO with no matching row changes nothing, since no
						// insert is done. Any exception rolls back all the updates.
						for (AlmirahDetailDto c : clohtes) {

							ContentValues cv = new ContentValues();
							cv.put("add_Time",DaoBase.Date2Sqlite(c.getCreateDate()));
							cv.put("modify_Time", DaoBase.Date2Sqlite(c.getModifyDate()));
							cv.put("netPic", c.getPicPath());
							cv.put("net_id",c.getAlmirahDetailId());
							cv.put( "local_state" ,1 );
							cv.put("tags", c.getAttsValuesJson());
							// parent id
							cv.put("type1_id",mDaoCategory.getParentId(c.getCategoryName()));
							cv.put("type1_name",c.getCategoryName());
							cv.put("type2_id",c.getSubCategoryId());
							cv.put("type2_name",c.getSubCategoryName());
							cv.put( "user_id", c.getCustomerId());
							cv.put("desc", c.getDescribe());// 衣橱分享描述
							cv.put("pic_height", c.getHeight());
							cv.put("pic_width", c.getWidth());

							String where = "_id" + "=?";
							String[] whereArgs = new String[] { c.getLocalId()+ "" };
							db.update(getTableName(), cv, where, whereArgs);

						}
						db.setTransactionSuccessful();
					} catch (Exception ex) {
						UtilLog.w("DaoClothes", "更新衣橱失败", ex);
						throw ex;
					} finally {
						db.endTransaction();
					}

				}
			});

		}

	}

}
