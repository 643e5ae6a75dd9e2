/*
 * Holds two public action name strings, one for sending and one for receiving.
 */
package com.fendavik.support.broadcast;

public class MessageActions {
    public static String sendAction = "send_message";
    public static String receiveAction = "recive_message";
}
