/*
 * Android test case that uploads one wardrobe item with an attached image for customer 38. The
 * item is built from fixed values, and the image path is uploadtest.jpg under external storage.
 * The upload runs on a separate thread, so uploadFile returns before the upload finishes. The
 * file's existence is only logged, not checked before the upload.
 */
package com.mm.social.app.test.api;

import android.os.Environment;
import android.test.AndroidTestCase;
import android.util.Log;

import com.mm.dto.almirah.AlmirahDetailDto;
import com.mm.rmi.core.Document;
import com.mm.social.app.util.UtilRMI;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class FashionApi extends AndroidTestCase {

	/**
	 * 文件上传
	 */
	public void uploadFile() {

		AlmirahDetailDto dto = new AlmirahDetailDto();
		dto.setLocalId(1);
		dto.setAttsValuesJson("喜欢程度:一般");
		dto.setCategoryName("上衣");
		dto.setCreateDate(new Date());
		dto.setCustomerId(38L);
		dto.setDescribe("上传测试");
		dto.setModifyDate(new Date());
		dto.setSubCategoryName("大衣");
		dto.setOperationFlag(1);

		String path = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "uploadtest.jpg";

		Log.i("path:",path);
		
		Document file = new Document(path);

		Log.i("file exit:", file.exists()+"");
		dto.setFile(file);
		
		final ArrayList<AlmirahDetailDto> dtos = new ArrayList<AlmirahDetailDto>();
		// The list is final so the anonymous thread below can capture it.
		dtos.add(dto);
		
		Log.i("upload","---------------------------------start-------------------------------------");
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				// The call runs off the calling thread, and its result is ignored.
				UtilRMI.getFashionAPI().uploadAlmirahs(38L, dtos);
				System.out.print("---------------------------------end-------------------------------------");
			}
		};
		t.start();
	}
	
	
}
