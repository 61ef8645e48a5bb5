/*
 * Separable command whose separate returns the subclass-assigned subcommands array itself; it is
 * null until assigned.
 */
package com.evvalio.commons.execution;

public abstract class AbstractSeparableCommand<Result> extends
		AbstractCommand<Result> implements SeparableCommand<Result> {

	protected Command<?>[] subcommands;

	@Override
	public Command<?>[] separate() {
		return this.subcommands;
	}

}
