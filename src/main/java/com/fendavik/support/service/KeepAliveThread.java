/*
 * Background loop that copies the IM client into ConversationService's static field every 60
 * seconds. Whenever that client is null, it asks ImManager to reconnect using the service's
 * application context. An interrupt ends the loop.
 */
package com.fendavik.support.service;

import com.fendavik.support.client.ImManager;

class KeepAliveThread extends Thread{

    final ConversationService service;

    KeepAliveThread(ConversationService service){
        this.service = service;
    }

    @Override
    public void run() {
        while (true) {
            try {
                sleep(60 * 1000);
                ConversationService.imClient = ImManager.getClient();
                if(null == ConversationService.imClient){
                    ImManager.reconnect(service.getApplicationContext());
                }
            } catch (InterruptedException e) {
                // interrupted when the service is destroyed
                return;
            }
        }
    }
}
