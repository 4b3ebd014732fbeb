/*
 * Response model for the discovery page. Data carries a recommend string, a category list,
 * home_recommend, bulletins and offline items. home_recommend groups two further lists: wechat
 * entries with links, and ugc entries with titles. The toString methods nest, so printing the bean
 * prints every nested list through List.toString and each element's own toString. All nested
 * classes are inner classes that need an enclosing instance to be created.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class FindBean extends  BaseBean{
    public Data data;

    /**
     * Prints data only; code, msg and time from BaseBean are left out, unlike
     * BookAllReplyBean.toString.
     */
    @Override
    public String toString() {
        return "{" +
                "data=" + data +
                '}';
    }

    public class Data {
        public String recommend;
        public List<Category> category;

        @Override
        public String toString() {
            return "{" +
                    "recommend='" + recommend + '\'' +
                    ", category=" + category +
                    ", home_recommend=" + home_recommend +
                    ", bulletin=" + bulletin +
                    ", Offline=" + Offline +
                    '}';
        }

        public HomeRecommend home_recommend;
        public List<Bulletin> bulletin;
        /**
         * The field has the same name as its element class; List<Offline> still names the class,
         * because Java keeps type names and field names in separate namespaces.
         */
        public List<Offline> Offline;

        public class Offline {
            public int Offline_id;
            public String page_url;
            public String cover_img;

            /**
             * Prints cover_img before page_url, the reverse of the declaration order; Bulletin
             * does the same.
             */
            @Override
            public String toString() {
                return "{" +
                        "Offline_id=" + Offline_id +
                        ", cover_img='" + cover_img + '\'' +
                        ", page_url='" + page_url + '\'' +
                        '}';
            }
        }

        public class Bulletin {
            public int bulletin_id;
            public String page_url;
            public String cover_img;

            @Override
            public String toString() {
                return "{" +
                        "bulletin_id=" + bulletin_id +
                        ", cover_img='" + cover_img + '\'' +
                        ", page_url='" + page_url + '\'' +
                        '}';
            }
        }

        /**
         * home_wechatno is declared above toString and home_ugc below it; toString prints both,
         * wechat first.
         */
        public class HomeRecommend {
            public List<HomeWechatno> home_wechatno;

            @Override
            public String toString() {
                return "{" +
                        "home_wechatno=" + home_wechatno +
                        ", home_ugc=" + home_ugc +
                        '}';
            }

            public List<HomeUgc> home_ugc;

            public class HomeUgc {
                public int ugc_id;
                public String title;

                @Override
                public String toString() {
                    return "{" +
                            "ugc_id=" + ugc_id +
                            ", title='" + title + '\'' +
                            '}';
                }
            }

            public class HomeWechatno {
                public int wechatno_id;
                public String title;
                public String page_url;

                @Override
                public String toString() {
                    return "{" +
                            "wechatno_id=" + wechatno_id +
                            ", title='" + title + '\'' +
                            ", page_url='" + page_url + '\'' +
                            '}';
                }
            }
        }

        public class Category {
            public int category_id;
            public String title;

            /**
             * The only constructor takes both fields, so Category has no no-arg constructor; from
             * outside it is built as data.new Category(2, "title").
             */
            public Category(int category_id, String title) {
                this.category_id = category_id;
                this.title = title;
            }

            @Override
            public String toString() {
                return "{" +
                        "category_id=" + category_id +
                        ", title='" + title + '\'' +
                        '}';
            }
        }
    }
}
