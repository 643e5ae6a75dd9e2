/*
 * Handles the add-to-medical-record choice on a chat image in MConversationActivity. After closing
 * the popup it takes the message at the stored adapter position and, for image content only, uses
 * the remote URI first, then the thumbnail, then the local one. A URI containing "http" is mapped
 * to a local file name made of its last six characters plus the doctor's UID. If that file exists,
 * the user is asked to confirm a re-add; otherwise checkUploadLimit runs at once. Any other URI is
 * resolved to a file path and stored in tempUri, and uploadHandler gets message 2.
 */
package com.fendavik.doctorclient.patient;

import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ImageUtils;
import com.fendavik.support.util.StorageUtils;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;

import java.io.File;

// Click listener for image messages
class MessageImageClickListener implements View.OnClickListener {
    private final int position;
    final MConversationActivity conversation;
    private final PopupWindow popupWindow;

    MessageImageClickListener(MConversationActivity activity, PopupWindow popupWindow, int position) {
        this.conversation = activity;
        this.popupWindow = popupWindow;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The popup is dismissed first, so it closes even when the message is not an image or has
        // no URI.
        popupWindow.dismiss();

        RongIMClient.Message message = (RongIMClient.Message) conversation.adapter.getItem(this.position);
        RongIMClient.MessageContent messageContent = message.getContent();

        if (messageContent instanceof ImageMessage) {
            Uri uri;
            ImageMessage imageMessage = (ImageMessage) messageContent;
            if (imageMessage.getRemoteUri() != null) {
                uri = imageMessage.getRemoteUri();
            } else if (imageMessage.getThumUri() != null) {
                uri = imageMessage.getThumUri();
            } else if (imageMessage.getLocalUri() != null) {
                uri = imageMessage.getLocalUri();
            } else {
                uri = null;
            }
            if (uri != null) {
                String uriString = uri.toString();
                if (uriString.contains("http")) {
                    DoctorInfo doctorInfo = AccountManager.getInstance().getDoctorInfo(conversation.getApplicationContext());
                    // Without doctor info the UID part is empty, so the name is the last six
                    // characters alone.
                    String uid = doctorInfo != null ? doctorInfo.getDoctorUID() : "";
                    
                    // For example, a URI ending in "ab.jpg" with UID "D1" gives "ab.jpgD1".
                    String imageName = uriString.substring(uriString.length() - 6) + uid;
                    File imageFile = new File(StorageUtils.getAppDirectory() + "/" + imageName);
                    // A file with this name in the app directory is taken as the sign that the
                    // image was added before.
                    if (imageFile.exists()) {
                        DialogHelper.showDoubleButtonDialog(conversation,
                                "该图片已有加入病案夹的记录，是否再次加入病案夹？",
                                new String[]{"确定", "取消"},
                                new ConfirmAddListener(this, uriString, imageName), null);
                    } else {
                        conversation.checkUploadLimit(uriString, imageName);
                    }
                } else {
                    DialogHelper.showLoadingMessage(conversation, "正在上传...");
                    String filePath = ImageUtils.getFilePathFromUri(conversation.getApplicationContext(), uri);
                    conversation.tempUri = Uri.fromFile(new File(filePath));
                    conversation.uploadHandler.sendEmptyMessage(2);
                }
            }
        }
    }
}
