/*
 * Holds only a nickname, a smaller user record than NewUser, and is used by the reply classes.
 */
package com.prinenix.laoweiread.bean;

/*
    描述：回复评论的人
*/
public class NewUserNickName {
    public String nickname;

    @Override
    public String toString() {
        return "{" +
                "nickname='" + nickname + '\'' +
                '}';
    }
}
