/*
 * Shared constants: int ids for kinds of notification, plus two groups of intent action strings.
 * One group is the download actions that DownBookService switches on. The other is player controls
 * such as previous, next, favourite, seek and speed. Receivers match the action strings exactly,
 * so senders must use these values unchanged.
 */
package com.prinenix.laoweiread.customnotification;

/**
 * 所有类型的通知
 */
public class Notificaitons {
    /**
     * The eleven notification ids take the distinct values 0 through 10 in order. Any new id must
     * not reuse one of these values.
     */
    public static final int NOTIFICATION_SAMPLE = 0;
    public static final int NOTIFICATION_ACTION = 1;
    public static final int NOTIFICATION_REMOTE_INPUT = 2;
    public static final int NOTIFICATION_BIG_PICTURE_STYLE = 3;
    public static final int NOTIFICATION_BIG_TEXT_STYLE = 4;
    public static final int NOTIFICATION_INBOX_STYLE = 5;
    public static final int NOTIFICATION_MEDIA_STYLE = 6;
    public static final int NOTIFICATION_MESSAGING_STYLE = 7;
    /**
     * Progress-style notification id, the value 8 in this sequence.
     */
    public static final int NOTIFICATION_PROGRESS = 8;
    public static final int NOTIFICATION_CUSTOM_HEADS_UP = 9;
    /**
     * Custom layout notification id and the highest value, 10. The custom heads-up variant above
     * uses 9.
     */
    public static final int NOTIFICATION_CUSTOM = 10;



    /**广播**/

    //加入下载列表等待下载
    public static final String Action_Custom_Down = "com.prinenix.laoweiread.customnotification.Action_Down";

    //一键暂停
    public static final String Action_Custom_PauseAll = "com.prinenix.laoweiread.customnotification.Action_PauseAll";
    //一键恢复
    public static final String Action_Custom_ResumeAll = "com.prinenix.laoweiread.customnotification.Action_ResumeAll";
    //一键删除
    public static final String Action_Custom_DeleteAll = "com.prinenix.laoweiread.customnotification.Action_DeleteAll";
    //删除
    public static final String Action_Custom_Delete = "com.prinenix.laoweiread.customnotification.Action_Delete";
    //单个下载
    public static final String Action_Custom_DownOne = "com.prinenix.laoweiread.customnotification.Action_DownOne";



    /**播放播放的广播**/
    // 上一首
    public static final String ACTION_CUSTOM_VIEW_OPTIONS_PRE = "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_pre";
    // 下一首
    public static final String ACTION_CUSTOM_VIEW_OPTIONS_NEXT = "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_next";
    // 收藏
    public static final String ACTION_CUSTOM_VIEW_OPTIONS_LOVE = "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_love";
    //关闭通知信息栏
public static final String Action_Custom_View_Options_Cancel = "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Cancel";
    //跳转到播放器页面
    public static final String Action_Custom_View_Options_Player = "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Player";
    //跳转到进度条
    public static final String Action_Custom_View_Options_ChangBar = "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_changbar";
    /**
     * A second cancel action with its own string, so a receiver can tell it apart from
     * Action_Custom_View_Options_Cancel.
     */
    public static final String Action_Custom_View_Options_Cancel2 = "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Cancel2";
    //停止音频
    public static final String Action_Custom_View_Options_Stop = "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Stop";
    //释放音频
    public static final String Action_Custom_View_Options_Release = "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Release";
    //暂停或播放音频
    public static final String Action_Custom_View_Options_Play_Or_Pause = "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Play_Or_Pause";
    //播放下15秒
    public static final String Action_Custom_View_Options_Player_fast15 = "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Player_fast15";
    //播放退15秒
    public static final String Action_Custom_View_Options_Player_rewind15 = "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Player_rewind15";
    //播放倍速
    public static final String Action_Custom_View_Options_Player_speed = "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Player_speed";



}
