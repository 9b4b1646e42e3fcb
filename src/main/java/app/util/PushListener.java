/*
 * Contract for receiving one push message.
 */
package app.util;

import com.fenrovel.common.data.simple.local.PushMessageData;

public abstract interface PushListener
{
  public abstract void onPushData(PushMessageData data);
}
