package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class CollegeItemBean extends BaseBean{
    public Data data;
    /**
     * One page of course items within a college.
     */
    public class Data{
        public PageInfo page;
        public List<ItemList>list;
        public class ItemList{
            public int id;//课程id
            public String name;//课程名称
            public int section;//小节
            public String introduce;//介绍
            public String create_time;//时间戳
            public int level_id;//用户夜读合伙人等级 0成为合伙人 1原始合伙人 2成熟合伙人 3天使合伙人
            public int college_id;//讲座学院表id
            /**
             * An int here, while CollegeListBean.total is a String.
             */
            public int total;//总集数
            public String image_url;//封面
            public int charge;//用户是否充值：0：收费，1：免费
            public int comment_count;//评论数
            public int like_count;//点赞数
        }
    }
}
