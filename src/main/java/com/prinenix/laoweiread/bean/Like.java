/*
 * Holds the result of a like action: data.status is a single int. toString prints code, msg and
 * time inherited from BaseBean together with data, whose own toString gives {status=...}.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

public class Like extends BaseBean {

    /**
     * status : 1
     */

    public Data data;

    @Override
    public String toString() {
        return "Like{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", time='" + time + '\'' +
                ", data=" + data +
                '}';
    }

    public class Data {
        @Override
        public String toString() {
            return "{" +
                    "status=" + status +
                    '}';
        }

        public int status;


    }
}
