// Stand-in for the JMessage IM message (cn.jpush.im.android.api.model.Message): no IM server can be had.
package cn.jpush.im.android.api.model;

public class Message {
}
