/*
 * Summarises a guide-content item. It holds title, brief, jump path, student limit and current
 * count, sale start and stop times, prices and a price range. It also holds labels, highlights,
 * special identities, an explanation, a buy limit and discounts. getMockTeachers turns the labels
 * into Teacher objects, so label data can go wherever a list of teachers is expected.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils2;

public class GuideContentSummary extends BaseData {
    private int id;
    // 标题
    private String title;
    // 侧重/特色
    private String brief;
    // 跳转链接
    private String jumpPath;
    // 课程人数上限值
    private int studentLimit;
    // 当前已购买学员数
    private int studentCount;
    // 开始售卖时间
    private long startSaleTime;
    // 停止售卖时间
    private long stopSaleTime;
    private int navType;
    private float price;
    private float payPrice;
    private List<Label> labels;
    private List<SpecialIdentity> specialIdentities;
    private List<Highlight> contentHighlights;
    private String explanation;

    // 最低价
    private float floorPrice;
    // 最高价
    private float topPrice;

    // 购买限制
    private Lecture.BuyLimit buyLimit;

    // 优惠信息
    private List<Lecture.Discount> discounts;

    public float getFloorPrice() {
        return floorPrice;
    }

    public float getTopPrice() {
        return topPrice;
    }

    public List<Lecture.Discount> getDiscounts() {
        return discounts;
    }

    public List<Highlight> getContentHighlights() {
        return contentHighlights;
    }

    public List<SpecialIdentity> getSpecialIdentities() {
        return specialIdentities;
    }

    public String getExplanation() {
        return explanation;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getJumpPath() {
        return jumpPath;
    }

    /**
     * The limit and the count are returned separately; no remaining-seat value is computed here.
     */
    public int getStudentLimit() {
        return studentLimit;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public long getStartSaleTime() {
        return startSaleTime;
    }

    public long getStopSaleTime() {
        return stopSaleTime;
    }

    public float getPrice() {
        return price;
    }

    public float getPayPrice() {
        return payPrice;
    }

    /**
     * A new LinkedList is built on each call. If labels is empty or null according to
     * CollectionUtils2.isEmpty, the list comes back empty. Otherwise each label yields one Teacher
     * in the same order, with name from label.name, avatar from labelImg and an empty description.
     * For example, two labels give two teachers.
     */
    public List<Teacher> getMockTeachers() {
        List<Teacher> teachers = new LinkedList<>();

        if (CollectionUtils2.isEmpty(labels)) {
            return teachers;
        }

        for (Label label : labels) {
            Teacher teacher = new Teacher();
            teacher.setName(label.name);
            teacher.setAvatar(label.labelImg);
            teacher.setDesc("");
            teachers.add(teacher);
        }

        return teachers;
    }

    /**
     * Label is an inner class with a private constructor, so only code within GuideContentSummary
     * could create one. This class never does, so labels arrive already filled in.
     */
    class Label extends BaseData {
        private String name;
        private String labelImg;

        private Label() {}
    }

}
