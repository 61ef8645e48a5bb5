/*
 * Kind of JPQL statement: select, update or delete.
 */
package com.evvalio.commons.jpql;

public enum OperateType {
	SELECT, UPDATE, DELETE
}
