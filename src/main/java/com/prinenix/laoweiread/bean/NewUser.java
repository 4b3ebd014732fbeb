/*
 * Holds a commenter's nickname and head_img; toString prints both in quotes.
 */
package com.prinenix.laoweiread.bean;

/*
    描述：评论的人
*/
public class NewUser {
    public String nickname;
    public String head_img;
    @Override
    public String toString() {
        return "{" +
                "nickname='" + nickname + '\'' +
                ", head_img='" + head_img + '\'' +
                '}';
    }
}
