package Milebex.Command;

import Milebex.MilebexFrame;

import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * This class manages the undo and redo actions. When undo or redo is performed, the first command of the stack is
 * restored and moved to the top of the other stack (the redo stack if the undo stack was selected, and visa-versa).
 */
public class CommandManager {

  private static Logger logger = Logger.getLogger(CommandManager.class);

  private LinkedList undoStack = new LinkedList();
  private LinkedList redoStack = new LinkedList();

  private MilebexFrame frame;

  private boolean undoRedoEnabled;
  private int stacksSize;
  private boolean unlimitedSize;

  /**
   * Creates a new instance of CommandManager
   */
  public CommandManager(MilebexFrame frame) {
    this.frame = frame;
    // Settings are read once here; later preference changes take effect only through the setters.
    this.undoRedoEnabled = frame.isUndoRedoEnabled();
    this.stacksSize = frame.getUndoRedoSize();
    this.unlimitedSize = frame.isUndoRedoUnlimited();
  }

  /**
   * Method adds an CommandObject to the undo stack.
   *
   * @param object Instance of the Command abstract class to add to stack.
   */
  public void add(Command object) {
    // With undo/redo disabled, the command is discarded and both actions are greyed out.
    if (undoRedoEnabled) {
      if (unlimitedSize) {
        //--------------------------- Unlimited stack size ---------------------------//
        pushCommand(object);
        logger.debug("stacksSize equals Unlimited, store unlimited commands.");
      } else {
        //--------------------------- Finite stack size ------------------------------//
        if (undoStack.size() < stacksSize) {
          pushCommand(object);
          logger.debug("undoStack size is less than stacksSize, add new command.");
        } else {
          // At capacity, the oldest command is evicted before the new one is pushed, so the stack
          // size never exceeds stacksSize.
          undoStack.removeLast();
          pushCommand(object);
          logger.debug("undoStack size is equal to stacksSize, remove last command, " +
              "then add new command.");
        }
      }
    } else {
      frame.setUndoEnabled(false);
      frame.setRedoEnabled(false);

      logger.debug("Undo, and Redo are disabled in Prefernces.");
    }
  }

  /**
   * Method encapsulates push action on stack.
   *
   * @param object Instance of the Command hierarchy.
   */
  private synchronized void pushCommand(Command object) {
    undoStack.addFirst(object);
    // A new action invalidates every undone command, so redo history is cleared.
    redoStack.clear();

    frame.setUndoEnabled(true);
    frame.setRedoEnabled(false);

    logger.debug("Push the Command Object to the top of undoStack, and clears " +
        "the redoStack.");
  }

  /**
   * Method undoes the most recent command and moves it to the redo stack.
   */
  public synchronized void undo() {
    if (undoRedoEnabled) {
      if (undoStack.isEmpty()) {
        return;
      }
      Command object = (Command) undoStack.removeFirst();
      // Restore runs before the command moves, so if it throws, the command is lost from both
      // stacks.
      object.undo();

      redoStack.addFirst(object);
      if (!unlimitedSize) {
        // Redo is capped at the same size as the undo stack.
        if (redoStack.size() > stacksSize) {
          redoStack.removeLast();
        }
      }

      if (undoStack.isEmpty()) {
        frame.setUndoEnabled(false);
      }
      frame.setRedoEnabled(true);

      logger.debug("if undoStack is not empty; pop first command from undoStack, " +
          "perform undo method for the command, then push the command to the top " +
          "of redoStack.");
    } else {
      frame.setUndoEnabled(false);
      frame.setRedoEnabled(false);
      logger.debug("Undo, and Redo are disabled in Prefernces");
    }
  }

  /**
   * Method redoes the most recently undone command and moves it to the undo stack.
   */
  public synchronized void redo() {
    if (undoRedoEnabled) {
      if (redoStack.isEmpty()) {
        return;
      }
      Command object = (Command) redoStack.removeFirst();
      object.redo();

      undoStack.addFirst(object);
      if (!unlimitedSize) {
        // Same cap for the undo stack, with the oldest command dropped.
        if (undoStack.size() > stacksSize) {
          undoStack.removeLast();
        }
      }

      if (redoStack.isEmpty()) {
        frame.setRedoEnabled(false);
      }
      frame.setUndoEnabled(true);

      logger.debug("if redoStack is not empty; pop first command from redoStack, " +
          "perform redo method for the command, then push the command to the " +
          "top of undoStack.");
    } else {
      frame.setUndoEnabled(false);
      frame.setRedoEnabled(false);
      logger.debug("Undo, and Redo are disabled in Preferences");
    }
  }

  /**
   * Method used to set undo action.
   *
   * @return true for enabling undo, false otherwise
   */
  public boolean isUndoEnabled() {
    boolean undo = !undoStack.isEmpty();
    logger.debug("Check to see if undoStack is not empty; hence the undo action " +
        "is enabled on MilebexFrame.");
    return undo;
  }

  /**
   * Method used to set redo action.
   *
   * @return true for enabling redo, false otherwise
   */
  public boolean isRedoEnabled() {
    boolean redo = !redoStack.isEmpty();
    logger.debug("Check to see if redoStack is not empty; hence the redo action is " +
        "enabled on MilebexFrame.");
    return redo;
  }

  /**
   * Method obtains the linklist of undo stack items.
   *
   * @return all items in the undo stack
   */
  public LinkedList getUndoStack() {
    return undoStack;
  }

  /**
   * Method sets the linklist of undo stack items.
   *
   * @param undoStack A linked list of Command object items
   */
  public void setUndoStack(LinkedList undoStack) {
    this.undoStack = undoStack;
  }

  /**
   * Method obtains the linklist of redo stack items.
   *
   * @return all items in the redo stack
   */
  public LinkedList getRedoStack() {
    return redoStack;
  }

  /**
   * Method sets the linklist of redo stack items.
   *
   * @param redoStack A linked list of Command object items
   */
  public void setRedoStack(LinkedList redoStack) {
    this.redoStack = redoStack;
  }

  /**
   * Method returns the undo redo stacks size.
   *
   * @return undo and redo stacks size
   */
  public int getStacksSize() {
    return stacksSize;
  }

  /**
   * Method sets the undo redo stacks size.
   *
   * @param stacksSize undo and redo stacks size
   */
  public void setStacksSize(int stacksSize) {
    this.stacksSize = stacksSize;
  }

  /**
   * Method obtains whether undo and redo is enabled or disabled in Preferences.
   *
   * @return true if undo and redo is enabled, false otherwise
   */
  public boolean isEnabled() {
    return undoRedoEnabled;
  }

  /**
   * Method sets whether undo and redo is enabled or disabled in Preferences.
   *
   * @param undoRedoEnabled if undo and redo is enabled in Preferences
   */
  public void setEnabled(boolean undoRedoEnabled) {
    this.undoRedoEnabled = undoRedoEnabled;
  }

  /**
   * Method obtains whether the undo and redo stacks have unlimited size.
   *
   * @return true if the undo and redo size is unlimited, false otherwise
   */
  public boolean isUnlimitedSize() {
    return unlimitedSize;
  }

  /**
   * Method sets whether the undo and redo stacks have unlimited size.
   *
   * @param unlimitedSize if the undo and redo size is unlimited
   */
  public void setUnlimitedSize(boolean unlimitedSize) {
    this.unlimitedSize = unlimitedSize;
  }
}
