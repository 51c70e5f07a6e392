/*
 * Holds one USB exchange: a command id or raw request bytes in, plus the response bytes, their
 * valid length and the result flag after evaluation.
 */
package RalreVan;

import java.util.Arrays;

/**
 * USB command request and response
 * 
 */
public class USBCommand {

    private USBCommandId commandId;
    private byte[] request;
    private byte[] response;
    private int responseLength = 0;
    private boolean resultStatus = false;
    
    public USBCommandId getCommandId() {
        return commandId;
    }
    
    public byte[] getRequest() {
        // The default request is built only when an id is set and no request was given, then kept.
        // It is 8 bytes: the id's first two command bytes followed by zeros. A request set
        // explicitly always takes precedence.
        if (commandId != null && request == null) {
            request = new byte[8];
            request[0] = commandId.getCmdBytes()[0];
            request[1] = commandId.getCmdBytes()[1];
            Arrays.fill(request, 2, request.length, (byte)0);
        }
        return request;
    }
    
    public byte[] getResponse() {
        return response;
    }
    
    public int getResponseLength() {
    	return responseLength;
    }
    
    public boolean getResultStatus(){
    	return resultStatus;
    }
    
    public void setCommandId(USBCommandId commandId) {
        this.commandId = commandId;
    }
    
    public void setRequest(byte[] request) {
        this.request = request;
    }
    
    public void setResponse(byte[] response, int responseLength){
        // The response array can be longer than the reply, so only the first responseLength bytes
        // hold data.
        this.response = response;
        this.responseLength = responseLength;
    }
    
    public void setResultStatus(boolean resultStatus){
    	this.resultStatus = resultStatus;
    }

}
