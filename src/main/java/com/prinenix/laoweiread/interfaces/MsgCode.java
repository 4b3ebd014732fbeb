/*
 * Integer message codes held as interface constants, which are implicitly public, static and
 * final, in four groups that sit in separate numeric ranges: two STATUS_ values, MsgCode_ values
 * in the 100000 range, MsgCodeForResult_ values from 1000 to 1009, and MsgCodeForPermission_
 * values from 5000 to 5012. The number in each constant's name equals its value. No two constants
 * here share a value, so any of them can be told apart when compared against the same field.
 */
package com.prinenix.laoweiread.interfaces;

public interface MsgCode {

    /**
     * These two values fall in the same 100xxx range as the MsgCode_ constants, and none of those
     * uses 100030 or 100031.
     */
    int STATUS_STOP = 100030;
    int STATUS_UpUi = 100031;


    /**
     * The 100xxx values are not contiguous; skipped numbers such as 100003 or 100005 have no
     * constant in this interface.
     */
    int MsgCode_100000 = 100000;

    /*
     *权限  答对数组
     */
    int MsgCode_100001 = 100001;

    /*
     * 权限 答错数组
     */
    int MsgCode_100002 = 100002;


    /*
     *权限  已完成数组 默认全未完成  用0表示，做对了1分 做错了2分(方便排序)
     */
    int MsgCode_100004 = 100004;

    int MsgCode_100006 = 100006;


    /*
     * 用户头像文件夹
     */
    int MsgCode_100008 = 100008;
    int MsgCode_100010 = 100010;
    /*
     * 当前的钻石数
     */
    int MsgCode_100011 = 100011;
    /**
     * 具体通知具体信息
     */
    int MsgCode_100012 = 100012;

    /*
     * 充值是否成功
     */
    int MsgCode_100017 = 100017;
    /*
     * 充值价格 确认单
     */
    int MsgCode_100018 = 100018;
    /*
     *支付宝   list
     */
    int MsgCode_100019 = 100019;
    /*
     *支付无线app  支付宝  获取支付id
     */
    int MsgCode_100020 = 100020;
    /*
     *微信  list
     */
    int MsgCode_100021 = 100021;
    /*
     *微信 支付无线app
     */
    int MsgCode_100022 = 100022;
    /*
     *微信 支付网页
     */
    int MsgCode_100023 = 100023;

    int MsgCode_100024 = 100024;
    int MsgCode_100025 = 100025;
    /*
     * Token过期，重新登录
     */
    int MsgCode_100026 = 100026;
    int MsgCode_100027 = 100027;

    /**
     * A new run of values starts here after a gap; 100028 to 100049 are unused here apart from the
     * two STATUS_ values.
     */
    int MsgCode_100050 = 100050;

    /*
     *结果  付费课程 更新控件item
     */
    int MsgCode_100051 = 100051;

    /*
     * 刚打开程序时 接口未调用完成 通知到数字广播模块 更新 Ui
     */
    int MsgCode_100052 = 100052;

    /*
     * 刷新数字广播
     */
    int MsgCode_100054 = 100054;

    /*
     * 刷新VIP
     */
    int MsgCode_100055 = 100055;

    /*
     * 刷新用户信息
     */
    int MsgCode_100056 = 100056;

    /*
     * 刷新课程信息
     */
    int MsgCode_100057 = 100057;

    /*
     * 刷新关于会员购买
     */
    int MsgCode_100058 = 100058;

    /*
     * 打开VIP
     */
    int MsgCode_100060 = 100060;

    /*
     * 刷新关于课程购买
     */
    int MsgCode_100062 = 100062;

    /*
     * 关闭此页面
     */
    int MsgCode_100064 = 100064;

    int MsgCode_100065 = 100065;

    /*
     * updata登录
     */
    int MsgCode_100066 = 100066;

    int MsgCode_100067 = 100067;

    /*
     * 刷新课程拼团
     */
    int MsgCode_100068 = 100068;

    /*
     * updata支付是否成功
     */
    int MsgCode_100070 = 100070;

    /*
     * 关于练习权限的、更新UI
     */
    int MsgCode_100071 = 100071;

    /*
     * 播放结束播放下一个
     */
    int MsgCode_100072 = 100072;

    /*
     * 找到设备后、通知更新设备显示
     */
    int MsgCode_100074 = 100074;

    /*
     * 开始连接蓝牙
     */
    int MsgCode_100075 = 100075;

    /*
     * 开始连接蓝牙
     */
    int MsgCode_100076 = 100076;

    /*
     * 蓝牙连接成功时候
     */
    int MsgCode_100077 = 100077;

    /*
     * 停止播放音频
     */
    int MsgCode_100078 = 100078;

    /*
     * 停止播放音频
     */
    int MsgCode_100079 = 100079;

    /*
     * 开启Fragment
     */
    int MsgCode_100080 = 100080;

    /*
     * 刷新起飞訓練通知入口
     */
    int MsgCode_100081 = 100081;

    /*
     * RecTrainFra老师data
     */
    int MsgCode_100082 = 100082;

    /*
     * apk下载进度更新
     */
    int MsgCode_100083 = 100083;

    /*
     * apk下载出错
     */
    int MsgCode_100084 = 100084;

    /*
     * 课次新加回音单词
     */
    int MsgCode_100085 = 100085;




    /**
     * The ForResult group covers every value from 1000 to 1009 with no gaps.
     */
    int MsgCodeForResult_1000 = 1000;
    /*
     * 最后一题浮框
     */
    int MsgCodeForResult_1001 = 1001;

    /*
     * 单元思考题答案发送
     */
    int MsgCodeForResult_1002 = 1002;


    /*
     * 训练营，主次标签变动
     */
    int MsgCodeForResult_1003 = 1003;

    /*
     * 训练营，主次标签变动
     */
    int MsgCodeForResult_1004 = 1004;

    /*
     * 关闭熊猫追书页面
     */
    int MsgCodeForResult_1005 = 1005;

    /*
     * 视频播放 控制结束
     */
    int MsgCodeForResult_1006 = 1006;

    int MsgCodeForResult_1007 = 1007;

    /*
     * 视频控制暂停与播放
     */
    int MsgCodeForResult_1008 = 1008;

    int MsgCodeForResult_1009 = 1009;








    /*
     * 区分权限列表状态
     */
    int MsgCodeForPermission_5000 = 5000;
    /*
     * 游客、客户账号不可领取
     */
    int MsgCodeForPermission_5001 = 5001;

    /*
     * 领取达到当日上线
     */
    int MsgCodeForPermission_5002 = 5002;
    /*
     * 没达到可领取数
     */
    int MsgCodeForPermission_5003 = 5003;
    /*
     * 领取中可排队，等到上限
     */
    int MsgCodeForPermission_5004 = 5004;
    /*
     * 编写单元所包含的课次权限
     */
    int MsgCodeForPermission_5005 = 5005;

    /*
     * 将abcd点的xy赋值给课次权限
     */
    int MsgCodeForPermission_5006 = 5006;
    /*
     * 标记答对有没问思考
     */
    int MsgCodeForPermission_5007 = 5007;
    /*
     * 每次获取权限时将xy值清空保存外面
     */
    int MsgCodeForPermission_5008 = 5008;
    /*
     * 领取最后一次确认的权限
     */
    int MsgCodeForPermission_5009 = 5009;

    int MsgCodeForPermission_5010 = 5010;

    /*
     * ia按钮先初始不弹了，进入页面默认请求一次
     */
    int MsgCodeForPermission_5011 = 5011;

    /*
     * 关闭、判断阶段是否领完赏，选过uia的停止请求。
     */
    int MsgCodeForPermission_5012 = 5012;

}
