/*
 * Holds a paged points history in a bean that extends BaseBean. Data gives paging, a count_points
 * balance and lists, whose ListBean rows each hold a time, a remark, a signed change in points and
 * the balance after it. In the sample the rows run newest first, and each row's balance equals the
 * next older row's balance plus this row's change: 20314 + 10 = 20324, and 20295 - 1 = 20294.
 */
package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

import java.util.List;

public class IntegralBean extends BaseBean {

    /**
     * data : {"page":{"total":56,"page_count":6,"current_page":1},"lists":[{"add_time":1600140029,"remark":"\u2018分享课程\u2019赠送积分","points":"+10","count_points":20324},{"add_time":1600139895,"remark":"\u2018分享课程\u2019赠送积分","points":"+10","count_points":20314},{"add_time":1600139781,"remark":"\u2018分享课程\u2019赠送积分","points":"+10","count_points":20304},{"add_time":1600139704,"remark":"兑换商城商品","points":"-1","count_points":20294},{"add_time":1600139098,"remark":"积分规则","points":"+1","count_points":20295},{"add_time":1600139028,"remark":"兑换商城商品","points":"-10","count_points":20294},{"add_time":1600138644,"remark":"\u2018关注公众号\u2019赠送积分","points":"+20","count_points":20304},{"add_time":1600135234,"remark":"积分规则","points":"+1","count_points":20284},{"add_time":1600134175,"remark":"积分规则","points":"+1","count_points":20283},{"add_time":1600133708,"remark":"\u2018开小灶\u2019赠送积分","points":"+1","count_points":20282}]}
     * code : 0
     * msg : success
     * time : 1600140034
     */

    public Data data;

    public class Data {
        /**
         * page : {"total":56,"page_count":6,"current_page":1}
         * lists : [{"add_time":1600140029,"remark":"\u2018分享课程\u2019赠送积分","points":"+10","count_points":20324},{"add_time":1600139895,"remark":"\u2018分享课程\u2019赠送积分","points":"+10","count_points":20314},{"add_time":1600139781,"remark":"\u2018分享课程\u2019赠送积分","points":"+10","count_points":20304},{"add_time":1600139704,"remark":"兑换商城商品","points":"-1","count_points":20294},{"add_time":1600139098,"remark":"积分规则","points":"+1","count_points":20295},{"add_time":1600139028,"remark":"兑换商城商品","points":"-10","count_points":20294},{"add_time":1600138644,"remark":"\u2018关注公众号\u2019赠送积分","points":"+20","count_points":20304},{"add_time":1600135234,"remark":"积分规则","points":"+1","count_points":20284},{"add_time":1600134175,"remark":"积分规则","points":"+1","count_points":20283},{"add_time":1600133708,"remark":"\u2018开小灶\u2019赠送积分","points":"+1","count_points":20282}]
         */

        public PageInfo page;
        /**
         * Current balance as an int; each row in lists also repeats a balance in its own
         * count_points.
         */
        public int count_points;
        /**
         * add_time : 1600140029
         * remark : ‘分享课程’赠送积分
         * points : +10
         * count_points : 20324
         */

        public List<ListBean> lists;

        public class ListBean {

            /**
             * add_time is held as a long, matching the large integer values in the sample.
             */
            public long add_time;
            public String remark;
            /**
             * Kept as a string with its sign, such as +10 or -10, so it can be shown exactly as
             * given; Integer.parseInt accepts either leading sign when a number is needed.
             */
            public String points;
            public int count_points;

        }
    }
}
