/*
 * Seeds tag data through two DAOs. insert writes two tag categories, and insertSub writes seven
 * tag values: four under the first category and three under the second.
 */
package com.mm.social.app.test.dao;

import android.content.Context;
import android.test.AndroidTestCase;

import com.mm.social.app.bean.BeanTagCategory;
import com.mm.social.app.bean.BeanTagValue;
import com.mm.social.app.data.local.DaoTagCategory;
import com.mm.social.app.data.local.DaoTagValue;

public class TagDao extends AndroidTestCase {

	public void insert(Context context){
		DaoTagCategory dao=new DaoTagCategory(context);
		BeanTagCategory bc=null;
		
		bc=new BeanTagCategory();
		bc.name="季节";
		bc.localState=0;
		dao.insert(bc);
		
		bc=new BeanTagCategory();
		bc.name="喜欢程度";
		bc.localState=0;
		dao.insert(bc);
	}
	
	/**
	 * Each value names its category only through cname, a copy of the category's name string with
	 * no id. Renaming a category in insert means updating every matching cname here.
	 */
	public void insertSub(Context context){
		DaoTagValue dao=new DaoTagValue(context);
		BeanTagValue bc=null;
		
		bc=new BeanTagValue();
		bc.name="春";
		bc.cname="季节";
		bc.localState=0;
		dao.insert(bc);
		
		bc=new BeanTagValue();
		bc.name="夏";
		bc.cname="季节";
		bc.localState=0;
		dao.insert(bc);
		
		bc=new BeanTagValue();
		bc.name="秋";
		bc.cname="季节";
		bc.localState=0;
		dao.insert(bc);
		
		bc=new BeanTagValue();
		bc.name="冬";
		bc.cname="季节";
		bc.localState=0;
		dao.insert(bc);
		
		bc=new BeanTagValue();
		bc.name="一般";
		bc.cname="喜欢程度";
		bc.localState=0;
		dao.insert(bc);
		
		bc=new BeanTagValue();
		bc.name="很喜欢";
		bc.cname="喜欢程度";
		bc.localState=0;
		dao.insert(bc);
		
		bc=new BeanTagValue();
		bc.name="极度喜欢";
		bc.cname="喜欢程度";
		bc.localState=0;
		dao.insert(bc);
	}
	
	/**
	 * Categories are written before values so each cname refers to a category row that already
	 * exists.
	 */
	public void insertData(){
		insert(getContext());
		insertSub(getContext());
	}
}
