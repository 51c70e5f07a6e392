package BrinoRia;

public enum OCEMessageObject$CE_MessageType { 
    CE_MT_UNDEFINED,						// Undefined
    CE_MT_PING,								// Ping message class
    CE_MT_DATA								// Data message class
}
