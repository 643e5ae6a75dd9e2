/*
 * Listens for incoming SMS broadcasts, pulls a four-character code from each message body and
 * passes it to the listener set with setListener.
 */
package com.fendavik.doctorclient.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSBroadcastReceiver extends BroadcastReceiver
{
    private SmsCodeListener smsCodeListener;

    @Override
    public void onReceive(Context context, Intent intent)
    { 
        if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
        { 
             Bundle bundle = intent.getExtras();        //获取发过来的短信
             // Each PDU is parsed and handled on its own, so a message split across several PDUs
             // calls the listener once per part.
             Object[] pdus = (Object[])bundle.get("pdus");
             for (Object pdu : pdus) {
                //pdus是Object数组，数组中的元素就是我们所需要的短信
            	SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
                String messageText = message.getDisplayMessageBody();    //获取短信内容
                if (messageText != null){   //如果短信内容不为空时
                    smsCodeListener.onCodeReceived(extractCode(messageText));
                }
            }
        }
     }
    
    public void setListener(SmsCodeListener listener) {
    	smsCodeListener = listener;
    }
    
    /**
     * Scans runs of digits and dots and keeps the last run that is exactly four characters long,
     * or "" if there is none. For example, "code 1234, valid 5 minutes" has the runs 1234 and 5,
     * giving 1234. A run such as 1.25 also has four characters and would be kept if it came last.
     */
    public static String extractCode(String inputText) {
    	String code = "";
        Pattern pattern = Pattern.compile("[0-9\\.]+");
        Matcher matcher = pattern.matcher(inputText);
        while(matcher.find()){
        	if(matcher.group().length()==4){
        		code = matcher.group();
        	}
        }
    	return code;
    }

    public static interface SmsCodeListener {

        public void onCodeReceived(String code);
    }
}
