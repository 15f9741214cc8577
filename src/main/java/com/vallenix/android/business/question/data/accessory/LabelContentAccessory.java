/*
 * Pairs a label key with its content and maps label keys to display names. The string constants
 * are the keys, LABLE_MAPS is filled once in the static block, and getLabelName looks a key up,
 * falling back to the raw key. getType is overridden to return LABELCONTENT_TYPE whatever the
 * inherited field holds, so instances built with either constructor report the right code.
 */
package com.vallenix.android.business.question.data.accessory;

import java.util.HashMap;

public class LabelContentAccessory extends Accessory {
    public static final int TYPE = LABELCONTENT_TYPE;

    public static final String LABEL_TRANSLATE = "translate"; // 翻译
    public static final String LABEL_EXPAND = "expand"; // 拓展
    public static final String LABEL_EXPLAIN = "explain"; // 解读
    public static final String LABEL_QUICK_SOLUTION = "quickSolution"; // 速解
    public static final String LABEL_TRICK = "trick"; // 秒杀计
    public static final String LABEL_THOUGHT = "thought"; // 答题思路
    public static final String LABEL_PROCESS = "process"; // 答题过程
    public static final String LABEL_REFERENCE = "reference"; // 参考答案
    public static final String LABEL_DEMONSTRATE = "demonstrate";   // 答题演示
    public static final String LABEL_ZSTZ = "zstz";   // 知识拓展
    public static final String LABEL_MATERIAL_EXPLAIN = "materialExplain"; // 材料解读
    public static final String LABEL_TRANSCRIPT = "transcript"; // 听力原文
    public static final String LABEL_WJLJ = "wjlj"; // 文件链接
    public static final String LABEL_KCNL = "kcnl"; // 考查能力
    public static final String LABEL_STZD = "stzd"; // 审题
    public static final String LABEL_SWDT = "swdt"; // 思维
    public static final String LABEL_SFDT = "sfdt"; // 示例
    public static final String LABEL_DTLD = "dtld"; // 答题亮点
    public static final String LABEL_SDJD = "sdjd"; // 深度解读
    public static final String LABEL_JJJL = "jjjl"; // 金句积累
    public static final String LABEL_SLZJ = "slzj"; // 实例总结
    public static final String LABEL_ZSQY = "zsqy"; // 知识迁移
    public static final String LABEL_TZYS = "tzys"; // 拓展引申
    public static final String LABEL_XGZT = "xgzt"; // 相关真题

    /**
     * Shared static, mutable map from key to display name, filled when the class initializes; a
     * put from anywhere changes the name every caller of getLabelName sees.
     */
    public static HashMap<String, String> LABLE_MAPS = new HashMap<>();

    static {
        LABLE_MAPS.put(LABEL_TRANSLATE, "翻译");
        LABLE_MAPS.put(LABEL_EXPAND, "扩展");
        LABLE_MAPS.put(LABEL_EXPLAIN, "解读");
        LABLE_MAPS.put(LABEL_QUICK_SOLUTION, "速解");
        LABLE_MAPS.put(LABEL_TRICK, "秒杀计");
        LABLE_MAPS.put(LABEL_THOUGHT, "答题思路");
        LABLE_MAPS.put(LABEL_PROCESS, "答题过程");
        LABLE_MAPS.put(LABEL_REFERENCE, "参考答案");
        LABLE_MAPS.put(LABEL_DEMONSTRATE, "答题演示");
        LABLE_MAPS.put(LABEL_ZSTZ, "知识拓展");
        LABLE_MAPS.put(LABEL_MATERIAL_EXPLAIN, "材料解读");
        LABLE_MAPS.put(LABEL_TRANSCRIPT, "听力原文");
        LABLE_MAPS.put(LABEL_WJLJ, "文件链接");
        LABLE_MAPS.put(LABEL_KCNL, "考查能力");
        LABLE_MAPS.put(LABEL_STZD, "青木审题");
        LABLE_MAPS.put(LABEL_SWDT, "青木思维");
        LABLE_MAPS.put(LABEL_SFDT, "青木示例");
        LABLE_MAPS.put(LABEL_DTLD, "答题亮点");
        LABLE_MAPS.put(LABEL_SDJD, "深度解读");
        LABLE_MAPS.put(LABEL_JJJL, "金句积累");
        LABLE_MAPS.put(LABEL_SLZJ, "实例总结");
        LABLE_MAPS.put(LABEL_ZSQY, "知识迁移");
        LABLE_MAPS.put(LABEL_TZYS, "拓展引申");
        LABLE_MAPS.put(LABEL_XGZT, "相关试卷");
    }

    private String label;
    private String content;

    /**
     * Leaves label and content null until they are set or deserialized.
     */
    public LabelContentAccessory() {
    }

    /**
     * Builds an entry in code; any string is stored as the label, but only the LABEL_ keys get a
     * display name from getLabelName.
     */
    public LabelContentAccessory(String label, String content) {
        this.label = label;
        this.content = content;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the constant rather than the type field, so the code is right even after the no-arg
     * constructor, which never assigns type.
     */
    @Override
    public int getType() {
        return TYPE;
    }

    /**
     * Falls back to the key itself: "trick" gives its mapped name, an unmapped key such as "foo"
     * comes back as "foo", and a null label returns null because the map holds no null key.
     */
    public static String getLabelName(String label) {
        if (!LABLE_MAPS.containsKey(label)) {
            return label;
        }
        return LABLE_MAPS.get(label);
    }
}
