package com.vmware.o11n.localization.action.command;

import ch.dunes.model.IVSOFactory;

/**
 * Base class for all custom command actions.
 * 
 */
public abstract class BaseResourceCommand {

	protected final IVSOFactory factory;
	
	public BaseResourceCommand(IVSOFactory factory) {
		this.factory = factory;
	}
	
	/**
	 * Runs the command once; any exception propagates to the caller.
	 */
	public abstract void execute() throws Exception;
	
}
