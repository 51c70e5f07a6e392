package BrinoRia;

/**
 * Outcome of a command sent to a device; only CE_COMMAND_SUCCESS means it was applied.
 */
public enum OnsetCEMBServerMBean$CMD_RESPONSE_CODE 
{
    CE_COMMAND_SUCCESS,
    CE_COMMAND_TIMEDOUT,
    CE_COMMAND_COLLISION,
    CE_COMMAND_FAILURE;
}
