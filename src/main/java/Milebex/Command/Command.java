package Milebex.Command;

import java.util.HashMap;

/**
 * Base of undoable actions: undo and redo both call restore, which must swap the saved properties
 * for the state it replaces.
 */
public abstract class Command {

  private String commandName;

  private boolean valid = false;

  /**
   * Hash map to hold properties (or revelant memento); needed to execute and undo/redo command.
   */
  protected HashMap properties = new HashMap();

  protected Command(String commandName) {
    this.commandName = commandName;
  }

  /**
   * Method to execute command.
   */
  public abstract void execute();

  /**
   * Method to restore the original or previous state of value.
   */
  abstract void restore();

  /**
   * Method to replace properties as needed.
   *
   * @param newProperties New properties
   */
  final void replaceProperties(HashMap newProperties) {
    // The map is cleared first so keys from the earlier state do not survive alongside the new
    // ones.
    properties.clear();
    properties.putAll(newProperties);
  }

  /**
   * Method to perform an undo command (simply calls restore).
   */
  final void undo() {
    // Undo and redo are the same operation; which direction results depends only on the saved
    // properties.
    restore();
  }

  /**
   * Method to perform a redo command (simply calls restore).
   */
  final void redo() {
    restore();
  }

  /**
   * @return true if the command performed a valid action on the series or view, false otherwise
   */
  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public HashMap getProperties() {
    return properties;
  }

  public void setProperties(HashMap properties) {
    this.properties = properties;
  }

  public String getCommandName() {
    return commandName;
  }

  public void setCommandName(String commandName) {
    this.commandName = commandName;
  }
}
