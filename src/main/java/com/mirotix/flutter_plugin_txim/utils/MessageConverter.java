/*
 * Maps one V2TIMMessage to a BaseReceiveMessage or one of its subclasses. `convert()` first copies
 * the fields common to every message into a base bean. It then switches on the element type: text,
 * custom, image, file and group-tip elements each get a subclass built around that base, and any
 * other type returns the base itself. `describe()` supplies the readable line for group tips.
 */
package com.mirotix.flutter_plugin_txim.utils;

import com.mirotix.flutter_plugin_txim.bean.BaseReceiveMessage;
import com.mirotix.flutter_plugin_txim.bean.CustomMessage;
import com.mirotix.flutter_plugin_txim.bean.FileMessage;
import com.mirotix.flutter_plugin_txim.bean.GroupTipsMessage;
import com.mirotix.flutter_plugin_txim.bean.ImageMessage;
import com.mirotix.flutter_plugin_txim.bean.MessageTIMImage;
import com.mirotix.flutter_plugin_txim.bean.TextMessage;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns an SDK message into the bean Dart receives, by its element type. A missing message (a
 * conversation without one) gives an empty bean.
 */
public class MessageConverter {

    public static BaseReceiveMessage convert(V2TIMMessage msg) {
        if (msg == null) {
            // Stands in for an absent message: element type NONE, every string null, both numbers
            // 0 and both flags false.
            return new BaseReceiveMessage(V2TIMMessage.V2TIM_ELEM_TYPE_NONE, null, null, null, null, null, null, null, null,
                    0, null, 0, false, false);
        }
        // The text is read once, only for text elements, and is reused both in the base bean and
        // in TextMessage.
        String text = msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT ? msg.getTextElem().getText() : null;
        BaseReceiveMessage base = new BaseReceiveMessage(msg.getElemType(), msg.getMsgID(), text, msg.getGroupID(),
                msg.getUserID(), msg.getNickName(), msg.getFaceUrl(), msg.getFriendRemark(), msg.getNameCard(),
                msg.getTimestamp(), msg.getSender(), msg.getStatus(), msg.isSelf(), msg.isRead());
        switch (msg.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return new TextMessage(base, text);
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                // The custom payload bytes are decoded as UTF-8, the same charset MessageFactory
                // uses to encode them when sending.
                return new CustomMessage(base, new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8));
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE: {
                V2TIMImageElem elem = msg.getImageElem();
                List<MessageTIMImage> images = new ArrayList<>();
                // Builds one MessageTIMImage per image variant the SDK lists for this element; an
                // empty list gives an empty images list.
                for (V2TIMImageElem.V2TIMImage image : elem.getImageList()) {
                    MessageTIMImage item = new MessageTIMImage();
                    item.uuid = image.getUUID();
                    item.type = image.getType();
                    item.size = image.getSize();
                    item.width = image.getWidth();
                    item.height = image.getHeight();
                    item.url = image.getUrl();
                    images.add(item);
                }
                return new ImageMessage(base, elem.getPath(), images);
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE: {
                V2TIMFileElem elem = msg.getFileElem();
                return new FileMessage(base, elem.getPath(), elem.getUUID(), elem.getFileName(), elem.getFileSize(), elem.getUrl());
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS: {
                V2TIMGroupTipsElem elem = msg.getGroupTipsElem();
                GroupTipsMessage tips = new GroupTipsMessage(base);
                tips.setMsgType(elem.getType());
                // For tip types other than join and quit, describe returns an empty string.
                tips.setText(describe(elem));
                return tips;
            }
            default:
                return base;
        }
    }

    /** "a、b 加入群组" for a join, "a 退出群组" for a quit; names are nicknames, else user ids. */
    private static String describe(V2TIMGroupTipsElem elem) {
        List<String> names = new ArrayList<>();
        for (V2TIMGroupMemberInfo member : elem.getMemberList()) {
            // The user ID replaces a null or empty nickname. For example, members with nicknames
            // "Ann" and a blank one whose ID is "u2" give "Ann、u2 加入群组" for a join.
            names.add(member.getNickName() == null || member.getNickName().isEmpty() ? member.getUserID() : member.getNickName());
        }
        switch (elem.getType()) {
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN:
                return String.join("、", names) + " 加入群组";
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT:
                return String.join("、", names) + " 退出群组";
            default:
                return "";
        }
    }
}
