/*
 * Two public fields, show_id and type, with no logic.
 */
package com.prinenix.laoweiread.bean;

/*
    描述：极光推送传过来的参数
*/
public class NotificationExtras {
   public int show_id;
   public String type;
}
