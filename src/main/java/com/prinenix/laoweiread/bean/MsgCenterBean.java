/*
 * Holds message-center data: data.message lists UpdateMsg entries. Unlike most beans here it does
 * not extend BaseBean, so it has no code, msg or time fields.
 */
package com.prinenix.laoweiread.bean;

import java.util.List;

/**
 * @功能：消息中心数据
 */

public class MsgCenterBean {

    @Override
    public String toString() {
        return "{" +
                "data=" + data +
                '}';
    }

    /**
     * data : {"message":[{"update_module":"点心铺","update_date":1600235177},{"update_module":"么么哒","update_date":1600235187},{"update_module":"排行榜","update_date":1600235192},{"update_module":"公众号","update_date":1600235198}]}
     */

    public Data data;

    public class Data {

        @Override
        public String toString() {
            return "{" +
                    "message=" + message +
                    '}';
        }

        /**
         * update_module : 点心铺
         * update_date : 1600235177
         */

        public List<UpdateMsg> message;



    }

}
