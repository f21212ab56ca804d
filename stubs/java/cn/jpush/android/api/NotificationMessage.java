// Stand-in for the JPush SDK's notification payload (cn.jpush.android.api); its receivers read none of its fields.
package cn.jpush.android.api;

public class NotificationMessage {
}
