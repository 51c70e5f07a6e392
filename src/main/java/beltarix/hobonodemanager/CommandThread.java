package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

/**
 * Thread class to handle commands on separate thread.
 */
final class CommandThread extends Thread {
	/** The console we're working for. */
	private BeltarixCommandConsole mConsole = null;
	/** The command type. */
	private BeltarixCommandConsole.CMD_TYPES commandType;
	/** The command text. */
	private String command;
	/** 
	 * Constructor for the command thread that sends commands.
	 * @param argConsole The console we're working for. 
	 * @param argCommandType The command type.
	 * @param argCommand The command text.
	 */
	CommandThread(BeltarixCommandConsole argConsole,
		BeltarixCommandConsole.CMD_TYPES argCommandType, String argCommand) {
		mConsole = argConsole;
		commandType = argCommandType;
		command = argCommand;
	}
	
	/** The thread runnable. */
	@Override
	public final void run() {
		
		// The finally block stops the progress bar even when executeCommand throws, so the indicator
		// cannot keep running after a failed command.
		try {
			mConsole.executeCommand(commandType, command);
		} finally {
			
			//Stop the progress bar.
			ProgressPanel.getInstance().stop();
		}		
	}
}
