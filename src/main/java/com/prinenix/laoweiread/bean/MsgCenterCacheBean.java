/*
 * Wraps a list of UpdateMsg entries; toString prints the list through each entry's own toString.
 */
package com.prinenix.laoweiread.bean;

import java.util.List;

public class MsgCenterCacheBean {

    public List<UpdateMsg> message;

    @Override
    public String toString() {
        return "{" +
                "message=" + message +
                '}';
    }
}
