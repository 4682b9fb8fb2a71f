/*
 * Stands in for the Umeng push SDK's UMessage (com.umeng.message.entity); the push service is not
 * rebuilt. Own code written from its callers: a pushed message, of which the app's handlers read
 * the custom text.
 */
package com.umeng.message.entity;

public class UMessage {
    public String custom;

    public UMessage() {
    }

    public UMessage(String custom) {
        this.custom = custom;
    }
}
