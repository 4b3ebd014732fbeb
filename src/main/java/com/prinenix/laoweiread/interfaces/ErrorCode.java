/*
 * Integer result codes held as interface constants, which are implicitly public, static and final.
 * The number in each constant's name equals its value, and the comments describe the condition
 * where one is given.
 */
package com.prinenix.laoweiread.interfaces;

public interface ErrorCode {

    /**
     * 密码不能为空
     */
    int ErrorCode_201 = 201;

    /**
     * 缺失参数
     */
    int ErrorCode_8001 = 8001;

    /**
     * 用户名设置错误
     */
    int ErrorCode_8002 = 8002;

    /**
     * 密码长度小于6
     */
    int ErrorCode_8003 = 8003;

    int ErrorCode_9999 = 9999;


    int ErrorCode_10000 = 10000;

    /*
     * 每日小练习完成
     */
    int ErrorCode_10001 = 10001;

    int ErrorCode_10002 = 10002;

    int ErrorCode_10003 = 10003;

    int ErrorCode_10008 = 10008;

    /*
     * 目前登录过期，请重新登录
     */
    int ErrorCode_10013 = 10013;

}
