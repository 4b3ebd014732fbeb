/*
 * Response model for one category, with an id and title plus a paged list of Book entries. Unlike
 * the other beans, every nested class here is static. Book, Audio and PlayTimeCount implement
 * Serializable, so a Book and the objects it references can go through Java serialization. Book
 * also carries client-side selection and progress state, which have accessor pairs next to the
 * server fields.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class ClassificationBean extends BaseBean{
    public Data data;

    /**
     * Static, unlike the Data classes of the other beans in this package, so it can be created
     * without a ClassificationBean instance.
     */
    public static class Data {
        public int id;
        public String title;

        @Override
        public String toString() {
            return "{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", page=" + page +
                    ", book=" + book +
                    '}';
        }

        public PageInfo page;

        /**
         * Written with the fully qualified nested name, which resolves to the same Book class
         * declared below.
         */
        public List<ClassificationBean.Data.Book> book;

        /**
         * Book is a static nested class, so instances hold no reference to an enclosing
         * Data.
         */
        public static class Book implements Serializable,Comparable<Book> {
            public int id;
            public String name;
            public String image_url;//封面图片
            public String introduce;//作者
            public String sub_content;//后面样式的内容
            public String create_time;
            public int charge;//未登录是否免费，0:收费，1：免费
            public String total;//集数
            /**
             * Exposed both as a public field and through isSelect() and setSelect(); a method and
             * a field may share a name in Java.
             */
            public boolean isSelect;
            /**
             * Stays 0 until setProgress assigns it.
             */
            public int progress;
            /**
             * Audio and PlayTimeCount implement Serializable themselves; without that, serializing
             * a Book with a non-null audio would throw NotSerializableException.
             */
            public Audio audio;
            public PlayTimeCount play_time_count;

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public int getProgress() {
                return progress;
            }

            public void setProgress(int progress) {
                this.progress = progress;
            }

            /**
             * Has no toString, so Book.toString prints play_time_count in the default Object form
             * of class name and hash.
             */
            public static class PlayTimeCount implements Serializable {
                public int play_time;//当前播放进度
            }

            public static class Audio implements Serializable {
                public long time;//总长度

                @Override
                public String toString() {
                    return "{" +
                            "time=" + time +
                            '}';
                }
            }

            @Override
            public String toString() {
                return "{" +
                        "id=" + id +
                        ", name='" + name + '\'' +
                        ", image_url='" + image_url + '\'' +
                        ", introduce='" + introduce + '\'' +
                        ", sub_content='" + sub_content + '\'' +
                        ", create_time='" + create_time + '\'' +
                        ", charge=" + charge +
                        ", total='" + total + '\'' +
                        ", isSelect=" + isSelect +
                        ", progress=" + progress +
                        ", audio=" + audio +
                        ", play_time_count=" + play_time_count +
                        '}';
            }


            @Override
            public int compareTo(Book o) {
                return 0;
            }
        }
    }
}
