/*
 * Holds a paged list of comment entries parsed into a response bean that extends BaseBean. data
 * carries page, the paging block, and list, whose items each pair a comment's text and counters
 * with a NewUser. The nested classes are non-static inner classes, so every ListItem is bound to a
 * Data instance and every Data to its FindSpeakBean. The toString methods only build readable
 * dumps for logging and change no state.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class FindSpeakBean extends BaseBean{

    /**
     * page : {"page_count":1,"current_page":1,"total":2}
     */

    public Data data;


    public class Data {
        @Override
        public String toString() {
            return "{" +
                    "list=" +
                    list +
                    ", page=" + page +
                    '}';
        }

        /**
         * page_count : 1
         * current_page : 1
         * total : 2
         */

        public PageInfo page;
        /**
         * comment_id : 2
         * title : draftse
         * find_comment : draftse
         * create_time : 1599558082
         * num : 1
         * like : 0
         * i_like : 0
         */

        public List<ListItem> list;



        public class ListItem {

            public NewUser user;
            public int comment_id;
            public String title;
            public String find_comment;
            public long create_time;
            public int num;
            public int like;
            /**
             * An int flag, as in the sample value 0, not a boolean, so any test compares it with a
             * number.
             */
            public int i_like;
            public int user_id;


            @Override
            public String toString() {
                // Prints user last through NewUser's own toString; when user is null, string
                // concatenation writes the word null.
                return "{" +
                        "comment_id=" + comment_id +
                        ", title='" + title + '\'' +
                        ", find_comment='" + find_comment + '\'' +
                        ", create_time=" + create_time +
                        ", num=" + num +
                        ", like=" + like +
                        ", i_like=" + i_like +
                        ", user_id=" + user_id +
                        ", user=" + user +
                        '}';
            }
        }
    }
}
