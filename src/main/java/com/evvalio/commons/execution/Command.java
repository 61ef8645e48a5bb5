/*
 * Runnable unit with a result, completion flag and priority-based ordering.
 */
package com.evvalio.commons.execution;

public interface Command<Result> extends Runnable, Comparable<Command<?>> {
	Result result();

	void finish();

	boolean executed();

	int priority();
}
