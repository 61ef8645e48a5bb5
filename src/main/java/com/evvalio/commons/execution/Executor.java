/*
 * Single-method contract for running a Command; scheduling is left to implementations.
 */
package com.evvalio.commons.execution;

public interface Executor {
	void execute(final Command<?> command);
}
