/*
 * Extends the shared question model with a transient visibility flag and a tiku question id. It
 * overrides getContent to put a coloured (材料) label on each material's opening paragraph and a
 * (问题) label on the question's own content, and to join them with empty paragraphs. Because
 * transient fields are skipped by Java serialization, visibility is never serialized with the
 * question.
 */
package com.vallenix.android.module.zixi.gridroom.data;

import com.vallenix.android.business.question.data.Material;

import unnamed.CollectionUtils2;

public class Question extends com.vallenix.android.business.question.data.Question {
    private transient boolean visible;
    private int tikuQuestionId;

    public boolean visible() {
        return visible;
    }

    public Question(boolean visible) {
        this.visible = visible;
    }

    public Question(com.vallenix.android.business.question.data.Question question) {
        super(question);
        visible = visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getTikuQuestionId() {
        return tikuQuestionId;
    }

    @Override
    public String getContent() {
        // With no materials, the stored content is returned unchanged, without any label.
        if (CollectionUtils2.isEmpty(getMaterials())) {
            return content;
        } else {
            StringBuilder sb = new StringBuilder();
            for (Material material : getMaterials()) {
                String materialContent = material.getContent();
                // Only material text that begins with a [p] tag gets the label; other material
                // text is appended as is.
                if (materialContent != null && materialContent.startsWith("[p]")) {
                    // The ^ anchor limits the change to the leading tag, e.g. "[p]abc[/p]" becomes
                    // "[p][color=#3C7CFC](材料)[/color]abc[/p]".
                    materialContent = materialContent.replaceFirst("^\\[p\\]", "[p][color=#3C7CFC](材料)[/color]");
                }
                // Each material is followed by an empty paragraph that separates it from the next
                // part.
                sb.append(materialContent).append("[p][/p]");
            }
            if (content != null) {
                // This rewrites the content field itself, so the check for an existing label keeps
                // repeated getContent calls from adding it twice; material labels live only in
                // local copies and are rebuilt on every call.
                if (content.startsWith("[p]") && !content.startsWith("[p][color=#3C7CFC](问题)[/color]")) {
                    content = content.replaceFirst("^\\[p\\]", "[p][color=#3C7CFC](问题)[/color]");
                }
                sb.append(content);
            }
            return sb.toString();
        }
    }
}
