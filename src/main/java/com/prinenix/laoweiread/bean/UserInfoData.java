/*
 * Holds the user's profile, login token, coin and points, and vip status under data.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

public class UserInfoData extends BaseBean {

    public Data data;
    /**
     * Inner class, so it can only be created with an enclosing UserInfoData instance.
     */
    public class Data {
        public String phone;
        public String unionid;
        public String wx_openid;
        public String nickname;
        public String head_img;
        public String token;
        public String usercode;
        public String wechat;
        public int sex;
        public String province;
        public String city;
        public String area;
        public String birth;
        /**
         * coin is a String while points is an int, so any arithmetic on coin needs it parsed
         * first.
         */
        public String coin;
        public int is_open_study;
        public int points;//积分数
        public int vip;
        public String vip_date;//vip日期

        /**
         * Prints every field, including token, in an order that differs from the declarations: vip
         * and vip_date come before coin and points.
         */
        @Override
        public String toString() {
            return "{" +
                    "phone='" + phone + '\'' +
                    "unionid='" + unionid + '\'' +
                    "wx_openid='" + wx_openid + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", head_img='" + head_img + '\'' +
                    ", token='" + token + '\'' +
                    ", usercode='" + usercode + '\'' +
                    ", wechat='" + wechat + '\'' +
                    ", sex=" + sex +
                    ", province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", area='" + area + '\'' +
                    ", birth='" + birth + '\'' +
                    ", vip=" + vip +
                    ", vip_date='" + vip_date + '\'' +
                    ", coin='" + coin + '\'' +
                    ", points=" + points +
                    ", is_open_study=" + is_open_study +
                    '}';
        }
    }

    /**
     * code, msg and time come from BaseBean; data is printed through Data.toString, or as null
     * when it is unset.
     */
    @Override
    public String toString() {
        return "{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", time='" + time + '\'' +
                ", data=" + data +
                '}';
    }
}
