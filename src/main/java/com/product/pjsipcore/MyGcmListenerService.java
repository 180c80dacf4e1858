package com.product.pjsipcore;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.product.activities.ChatConversationHistoryActivity;
import com.product.db.DBAPI;
import com.product.db.tables.ChatT;
import com.product.utilities.MyNotificationUtils;
import com.product.utilities.MySharedPrefrenceUtils;

/**
 * Receives the server's pushes for the token that RegistrationIntentService registered. Each push
 * carries "type" and "mssg": "conf_create" starts a conference ("conference_id", and "mssg" the
 * text to show), "conference" carries the members JSON that CRService's poll also gets, and "chat"
 * carries one message as ChatT JSON whose toId names the conversation.
 */
public class MyGcmListenerService extends GcmListenerService {

    public static final String PUSH_CONFERENCE_START = "conf_create";
    public static final String PUSH_CONFERENCE_UPDATE = "conference";
    public static final String PUSH_CHAT = "chat";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        try {
            String type = data.getString("type");
            String mssg = data.getString("mssg");

            if (PUSH_CONFERENCE_START.equals(type)) {
                // ConferenceHomeActivity, opened from the notification, starts CRService for this id.
                MySharedPrefrenceUtils prefrenceUtils = new MySharedPrefrenceUtils(getApplicationContext());
                prefrenceUtils.setValueByKey(prefrenceUtils.CONFERENCE_ID, data.getString("conference_id"));
                new MyNotificationUtils(getApplicationContext()).startOngoingNotification(mssg);
            } else if (PUSH_CONFERENCE_UPDATE.equals(type)) {
                new ServerMessages().storeMessage(getApplicationContext(), mssg);
            } else if (PUSH_CHAT.equals(type)) {
                storeChat(new Gson().fromJson(mssg, ChatT.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a received message as unread, notifies with its conversation, and tells an open
     * thread list or conversation to reload.
     */
    private void storeChat(ChatT chatT) {
        chatT.setIsSelf(0);
        chatT.setCount(1);
        DBAPI.getInstance(getApplicationContext()).storeChat(chatT);

        Intent intent = new Intent(getApplicationContext(), ChatConversationHistoryActivity.class);
        intent.putExtra("toId", chatT.getToId());
        intent.putExtra("toName", chatT.getToName());
        intent.putExtra("isGrp", chatT.getIsGrp());
        // One notification per conversation: a newer message replaces the older one.
        new MyNotificationUtils(getApplicationContext()).notifyWithIntent(chatT.getToName(), chatT.getMssg(),
                intent, chatT.getToId().hashCode());

        new ServerMessages().sendBroadcast(getApplicationContext(), PjsipUtils.GCM_CHAT_ACTION);
    }
}
