/*
 * Seeds the local category table with a two-level hierarchy through DaoCategory, using the test
 * case's context. insert writes six parent categories and insertSub writes twelve children, two
 * under each parent. Each child points to its parent by both id and name. insertData runs the two
 * in that order, so every parent has been written before any child that refers to it.
 */
package com.mm.social.app.test.dao;

import android.content.Context;
import android.test.AndroidTestCase;

import com.mm.social.app.bean.BeanCategory;
import com.mm.social.app.data.local.DaoCategory;

public class CategoryDao extends AndroidTestCase {

	/**
	 * Parents get negative ids -1 to -6, keeping them clear of the positive child ids written by
	 * insertSub. Every row is written with localState 0.
	 */
	public void insert(Context context){
		DaoCategory dao=new DaoCategory(context);
		// One bean variable is reused, but a fresh BeanCategory is built for each row, so no
		// values carry over from the previous insert.
		BeanCategory bc=null;
		bc=new BeanCategory();
		bc.setCategoryId(-1l);
		bc.setCategoryName("上衣");
		bc.setLocalState(0);
		dao.insert(bc);
		
		bc=new BeanCategory();
		bc.setCategoryId(-2l);
		bc.setCategoryName("裤子");
		bc.setLocalState(0);
		dao.insert(bc);
		
		bc=new BeanCategory();
		bc.setCategoryId(-3l);
		bc.setCategoryName("裙子");
		bc.setLocalState(0);
		dao.insert(bc);
		
		bc=new BeanCategory();
		bc.setCategoryId(-4l);
		bc.setCategoryName("鞋子");
		bc.setLocalState(0);
		dao.insert(bc);
		
		bc=new BeanCategory();
		bc.setCategoryId(-5l);
		bc.setCategoryName("包包");
		bc.setLocalState(0);
		dao.insert(bc);
		
		bc=new BeanCategory();
		bc.setCategoryId(-6l);
		bc.setCategoryName("配饰");
		bc.setLocalState(0);
		dao.insert(bc);
	}
	
	/**
	 * Children set parentId and parentName in addition to the fields used for parents.
	 */
	public void insertSub(Context context){
		DaoCategory dao=new DaoCategory(context);
		BeanCategory bc=null;
		
		bc=new BeanCategory();
		// Child ids follow the pattern parent magnitude times 1000 plus a 1-based index. For
		// example, parent -3 gets children 3001 and 3002.
		bc.setCategoryId(1001l);
		bc.setCategoryName("T恤");
		bc.setLocalState(0);
		// parentName repeats the exact name string given to parent -1 in insert. Both must be
		// edited together, because nothing here derives one from the other.
		bc.setParentId(-1l);
		bc.setParentName("上衣");
		dao.insert(bc);
		
		bc=new BeanCategory();
		bc.setCategoryId(1002l);
		bc.setCategoryName("大衣");
		bc.setLocalState(0);
		bc.setParentId(-1l);
		bc.setParentName("上衣");
		dao.insert(bc);
		
		bc=new BeanCategory();
		bc.setCategoryId(2001l);
		bc.setCategoryName("长裤");
		bc.setLocalState(0);
		bc.setParentId(-2l);
		bc.setParentName("裤子");
		dao.insert(bc);
		
		bc=new BeanCategory();
		bc.setCategoryId(2002l);
		bc.setCategoryName("短裤");
		bc.setLocalState(0);
		bc.setParentId(-2l);
		bc.setParentName("裤子");
		dao.insert(bc);
		
		bc=new BeanCategory();
		bc.setCategoryId(3001l);
		bc.setCategoryName("长裙");
		bc.setLocalState(0);
		bc.setParentId(-3l);
		bc.setParentName("裙子");
		dao.insert(bc);
		
		bc=new BeanCategory();
		bc.setCategoryId(3002l);
		bc.setCategoryName("短裙");
		bc.setLocalState(0);
		bc.setParentId(-3l);
		bc.setParentName("裙子");
		dao.insert(bc);
		
		bc=new BeanCategory();
		bc.setCategoryId(4001l);
		bc.setCategoryName("长靴");
		bc.setLocalState(0);
		bc.setParentId(-4l);
		bc.setParentName("鞋子");
		dao.insert(bc);
		
		bc=new BeanCategory();
		bc.setCategoryId(4002l);
		bc.setCategoryName("高跟鞋");
		bc.setLocalState(0);
		bc.setParentId(-4l);
		bc.setParentName("鞋子");
		dao.insert(bc);
		
		bc=new BeanCategory();
		bc.setCategoryId(5001l);
		bc.setCategoryName("挎包");
		bc.setLocalState(0);
		bc.setParentId(-5l);
		bc.setParentName("包包");
		dao.insert(bc);
		
		bc=new BeanCategory();
		bc.setCategoryId(5002l);
		bc.setCategoryName("背包");
		bc.setLocalState(0);
		bc.setParentId(-5l);
		bc.setParentName("包包");
		dao.insert(bc);
		
		bc=new BeanCategory();
		bc.setCategoryId(6001l);
		bc.setCategoryName("耳环");
		bc.setLocalState(0);
		bc.setParentId(-6l);
		bc.setParentName("配饰");
		dao.insert(bc);
		
		bc=new BeanCategory();
		bc.setCategoryId(6002l);
		bc.setCategoryName("项链");
		bc.setLocalState(0);
		bc.setParentId(-6l);
		bc.setParentName("配饰");
		dao.insert(bc);
	}
	
	/**
	 * Order matters here: insert runs first so the six parents exist before insertSub writes
	 * children that reference their ids and names.
	 */
	public void insertData(){
		insert(getContext());
		insertSub(getContext());
	}
}
