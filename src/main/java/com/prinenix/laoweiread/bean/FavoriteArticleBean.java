/*
 * Response model for a page of collected articles. Each UserCollec carries the article id, the
 * collect id, title, a quoted line, like and comment counts, and the author's nickname and avatar.
 * Data.toString prints the list before page.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class FavoriteArticleBean extends BaseBean{
    public Data data;

    public class Data {
        public PageInfo page;
        public List<UserCollec> list;

        @Override
        public String toString() {
            return "{" +
                    "list=" + list +
                    ", page=" + page +
                    '}';
        }

        public class UserCollec {
            /**
             * article_id and collect_id are separate numbers: one names the article, the other the
             * collect record that points at it.
             */
            public int article_id;
            public int collect_id;
            public String title;
            public String find_comment;//语句标注
            public int like;//点赞数
            public int num;//评论数
            public String nickname;//用户昵称
            public String head_img;//用户头像地址

            @Override
            public String toString() {
                return "{" +
                        "article_id=" + article_id +
                        ", collect_id=" + collect_id +
                        ", title='" + title + '\'' +
                        ", find_comment='" + find_comment + '\'' +
                        ", like=" + like +
                        ", num=" + num +
                        ", nickname='" + nickname + '\'' +
                        ", head_img='" + head_img + '\'' +
                        '}';
            }
        }
    }
}
