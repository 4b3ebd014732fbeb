/*
 * A group-member record that orders itself by sub_id, highest first, so a list of them can be
 * sorted directly. It has no no-arg constructor, so every instance is built with all four values
 * given.
 */
package com.prinenix.laoweiread.bean;

public class LearnDataBean implements Comparable<LearnDataBean> {
    /**
     * sub_id : 12
     * member_name : 1
     * add_time : 1603279175
     */

    public int sub_id;
    public String phone;
    public String member_name;
    public long add_time;

    public LearnDataBean(int sub_id, String phone, String member_name, long add_time) {
        this.sub_id = sub_id;
        this.phone = phone;
        this.member_name = member_name;
        this.add_time = add_time;
    }

    public long getAdd_time() {
        return add_time;
    }


    public int getSub_id() {
        return sub_id;
    }


    @Override
    public String toString() {
        return "{" +
                "sub_id=" + sub_id +
                ", phone='" + phone + '\'' +
                ", member_name='" + member_name + '\'' +
                ", add_time=" + add_time +
                '}';
    }

    @Override
    public int compareTo(LearnDataBean o) {
        // Subtracts this sub_id from the other's, which gives descending order: with this.sub_id
        // 12 and o.sub_id 15 the result is 3, so 12 sorts after 15.
        return o.getSub_id() - getSub_id();
    }
}
