/*
 * Dispatches handler messages by their what code to three abstract callbacks and offers matching
 * post methods that wrap an object in a message with that code and queue it. Callbacks run on the
 * thread of the handler's Looper, and codes other than 200, 300 and 400 are ignored.
 */
package com.fendavik.support.handler;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
public abstract class MessageHandler extends Handler {
	
	public final int msgWhatFirst = 200;
	public final int msgWhatSecond = 300;
	public final int msgWhatThird = 400;
	
	@Override
	public void handleMessage(Message msg) {

		if(msg.what == msgWhatFirst){
			
			onFirst(msg);
			
		}else if(msg.what == msgWhatSecond){
			
			onSecond(msg);
			
		}else if(msg.what == msgWhatThird){
			
			onThird(msg);
			
		}
	}
	
	public void postFirst(Object obj){
		
		Message msg = new Message();
		msg.what = msgWhatFirst;
		msg.obj = obj;
		sendMessage(msg);
	}
	
	public void postSecond(Object obj){
		
		Message msg = new Message();
		msg.what = msgWhatSecond;
		msg.obj = obj;
		sendMessage(msg);
	}
	
	public void postThird(Object obj){
		
		Message msg = new Message();
		msg.what = msgWhatThird;
		msg.obj = obj;
		sendMessage(msg);
	}
    
	public abstract void onFirst(Message msg);
	public abstract void onSecond(Message msg);
	public abstract void onThird(Message msg);
}
