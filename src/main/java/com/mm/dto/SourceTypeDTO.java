package com.mm.dto;

/**
 * Ordinals follow declaration order: MM=0, UPLOAD=1, SCAN=2. Reordering changes them.
 */
public enum SourceTypeDTO {

	MM, //MM数据
	UPLOAD, //用户上传数据
	SCAN, //同步数据

}
