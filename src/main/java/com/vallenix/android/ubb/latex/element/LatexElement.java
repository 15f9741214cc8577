/*
 * An element with the tag flatex whose children are rebuilt from its text each time setText is
 * called, by running the text through its own LatexParser.
 */
package com.vallenix.android.ubb.latex.element;

import unnamed.ContainerElement;
import unnamed.CollectionUtils2;
import unnamed.LatexParser;

public class LatexElement extends ContainerElement {

    private LatexParser parser;

    public LatexElement() {
        tagName = "flatex";
        parser = new LatexParser();
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        // Clearing first makes each setText replace the old children instead of adding to them. If
        // the parse returns no children, the element stays empty.
        children.clear();
        LatexElement latexElement = parser.parse(text);
        if (CollectionUtils2.isNotEmpty(latexElement.children)) {
            children.addAll(latexElement.children);
        }
    }

    public enum Style {
        EDITABLE, SOLUTION,
    }
}
