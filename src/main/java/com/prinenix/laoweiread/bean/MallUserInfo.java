/*
 * Holds a mall user summary in a bean that extends BaseBean: nickname, head_img, a points balance
 * and five int counts, namely topay, receipt, ship, evaluate and refund. toString prints every one
 * of these fields.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

public class MallUserInfo extends BaseBean {


    public Data data;


    public class Data {

        public String nickname;
        public String head_img;
        public int topay;
        public int receipt;
        public int ship;
        public int evaluate;
        public int refund;
        public int count_points;

        @Override
        public String toString() {
            return "{" +
                    "nickname='" + nickname + '\'' +
                    ", head_img='" + head_img + '\'' +
                    ", topay=" + topay +
                    ", receipt=" + receipt +
                    ", ship=" + ship +
                    ", evaluate=" + evaluate +
                    ", refund=" + refund +
                    ", count_points=" + count_points +
                    '}';
        }
    }
}
