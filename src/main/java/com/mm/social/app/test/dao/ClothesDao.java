/*
 * Writes one clothing record dated now for user 0, with a type1 name and id 1. It also lists all
 * stored clothes and logs only the count.
 */
package com.mm.social.app.test.dao;

import android.test.AndroidTestCase;
import android.util.Log;

import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.data.local.DaoClothes;

import java.util.ArrayList;
import java.util.Date;

public class ClothesDao extends AndroidTestCase{

	public void insert(){
		BeanClothes bc=new BeanClothes();
		bc.addTime=new Date();
		bc.userId=0l;
		bc.type1Name="上衣";
		bc.type1Id=1l;
		
		DaoClothes dao=new DaoClothes(getContext());
		dao.insert(bc);
	}
	
	public void list(){
		DaoClothes dao=new DaoClothes(getContext());
		// All four filter arguments are passed as null, and only the size of the result is logged.
		ArrayList<BeanClothes> list=dao.list(null, null,null, null);
		Log.i("list:",""+list.size());
	}
	
}
