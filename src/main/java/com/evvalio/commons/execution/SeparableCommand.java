/*
 * Command that can be split into subcommands, with a prepare step.
 */
package com.evvalio.commons.execution;

public interface SeparableCommand<Result> extends Command<Result> {
	void prepare();

	Command<?>[] separate();
}
