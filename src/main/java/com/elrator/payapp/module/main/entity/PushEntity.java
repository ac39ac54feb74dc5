package com.elrator.payapp.module.main.entity;

import java.util.List;

/**
 * One page of the user's messages, with the total count over all pages.
 */
public class PushEntity {
    private int total;
    private List<MessageListBean> messageList;

    public int getTotal() {
        return total;
    }

    public List<MessageListBean> getMessageList() {
        return messageList;
    }

    /**
     * One message row.
     */
    public static class MessageListBean {
        private String messageTitle;
        private String messageContent;
        private String createTime;

        public String getMessageTitle() {
            return messageTitle;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
