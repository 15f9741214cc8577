package com.vallenix.android.ui.math;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The raw json model of a math expression: a list of nodes, each text (1), a nested expression (2),
 * an input box (3) or an operator/command (4).
 */
public class MathData {

    public static class Expression {
        public List<Node> expressionElements = new ArrayList<>();

        /**
         * Every input node of the expression, nested ones included, in the order they are shown.
         * A null expression has none.
         */
        public static List<InputNode> findInputNode(Expression expression) {
            List<InputNode> inputNodes = new ArrayList<>();
            collectInputNodes(expression, inputNodes);
            return inputNodes;
        }

        private static void collectInputNodes(Expression expression, List<InputNode> inputNodes) {
            if (expression == null || expression.expressionElements == null) {
                return;
            }
            for (Node node : expression.expressionElements) {
                if (node instanceof InputNode) {
                    inputNodes.add((InputNode) node);
                } else if (node instanceof ExpressionNode) {
                    collectInputNodes(((ExpressionNode) node).expression, inputNodes);
                }
            }
        }
    }

    /**
     * A node is read as the subclass its type names.
     */
    @JsonAdapter(NodeAdapter.class)
    public static class Node {
        public int type;
    }

    public static class TextNode extends Node {
        public String value;
    }

    public static class ExpressionNode extends Node {
        public Expression expression;
    }

    public static class InputNode extends Node {
        /** 1 is a bracket, 2 is an underline. */
        public int inputType;
        /** Zero or less means no limit. */
        public int inputLength;
        public String inputText;
        public transient RenderMode renderMode = RenderMode.QUESTION;

        public enum RenderMode {
            QUESTION,
            SOLUTION_CORRECT,
            SOLUTION_WRONG
        }
    }

    static class NodeAdapter implements JsonDeserializer<Node>, JsonSerializer<Node> {
        @Override
        public Node deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            int type = object.has("type") ? object.get("type").getAsInt() : 0;
            switch (type) {
                case 2:
                    return context.deserialize(json, ExpressionNode.class);
                case 3:
                    return context.deserialize(json, InputNode.class);
                default:
                    return context.deserialize(json, TextNode.class);
            }
        }

        @Override
        public JsonElement serialize(Node src, Type typeOfSrc, JsonSerializationContext context) {
            return context.serialize(src, src.getClass());
        }
    }
}
