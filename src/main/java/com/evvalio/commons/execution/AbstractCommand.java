/*
 * Base command holding its result and executed flag; finish sets the flag.
 */
package com.evvalio.commons.execution;

public abstract class AbstractCommand<Result> implements Command<Result> {

	protected Result result;
	protected boolean executed = false;

	public AbstractCommand() {
	}

	@Override
	public Result result() {
		return this.result;
	}

	@Override
	public void finish() {
		this.executed = true;
	}

	@Override
	public boolean executed() {
		return this.executed;
	}

	/**
	 * Higher priority sorts first, e.g. priority 5 before 1; equal priorities compare as 0.
	 */
	@Override
	public int compareTo(final Command<?> obj) {
		return priority() > obj.priority() ? -1
				: priority() < obj.priority() ? 1 : 0;
	}

}
