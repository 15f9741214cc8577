/*
 * Models the typed attachments of a question and turns their JSON into the right Java subclass.
 * Every attachment carries an integer type code from the constants below.
 * TypeAccessoryDeserializer reads that code from the JSON object and hands the whole element to
 * the Gson from JsonUtils3 along with the matching concrete class, so one JSON shape yields many
 * subclasses. Codes with no case fall through to UnknownTypeAccessory rather than failing. Among
 * the subclasses in this package, some set their code in a constructor, LabelContentAccessory and
 * MediaAccessory override getType, and the rest keep whatever the type field holds.
 */
package com.vallenix.android.business.question.data.accessory;

import com.vallenix.android.business.question.data.accessory.cet.ChoiceTranslationAccessory;
import com.vallenix.android.business.question.data.accessory.cet.LrcAccessory;
import com.vallenix.android.business.question.data.accessory.cet.QuestionTypeAccessory;
import com.vallenix.android.business.question.data.accessory.cet.SourceAccessory;
import com.vallenix.android.business.question.data.accessory.cet.TagMetaAccessory;
import com.vallenix.android.business.question.data.accessory.cet.WordAccessory;
import com.vallenix.android.business.question.data.accessory.cet.WordFullAccessory;
import com.vallenix.android.business.question.data.accessory.cet.WritingTemplateAccessory;
import com.vallenix.android.business.question.data.accessory.kaoyan.KeywordAccessory;
import com.vallenix.android.business.question.data.accessory.kaoyan.ModuleAccessory;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import unnamed.JsonUtils3;

public abstract class Accessory extends BaseData {
    /**
     * Codes matched against the JSON "type" field in parseAccessory; each code other than
     * UNKNOW_TYPE has its own case there, so a new code needs both a constant and a case, or its
     * JSON decodes as UnknownTypeAccessory.
     */
    public static final int UNKNOW_TYPE = 0;
    public static final int OPTION_TYPE = 101;
    public static final int RICH_OPTION_TYPE = 102;
    public static final int OPTION_SUB_TYPE = 103;
    public static final int STEP_CANDIDATE_TYPE = 104;
    public static final int ANN_TYPE = 106;
    public static final int STEP_QUOTE_TYPE = 107;
    public static final int TRANSLATION_REASONING_SVG_TYPE = 108;
    public static final int SINGLE_SVG_TYPE = 109;
    public static final int PICK_ARGUMENT_TYPE = 110;
    public static final int ANALYSIS_ARGUMENT_TYPE = 111;
    public static final int LINK_UP_TYPE = 112;
    public static final int MULTI_STAGE_OPTION_TYPE = 113;
    public static final int MULTI_STEP_NEST_QUESTION = 114; // 多步骤拆分题
    public static final int PLUGIN_TYPE = 115; // 插件题
    public static final int TRANSLATION_TYPE = 151;
    public static final int TYPE_MATERIAL = 152;
    public static final int TYPE_CHOICE_TRANSLATE = 1001; // 选词
    public static final int TYPE_LRC = 1003;
    public static final int TYPE_WORD_FULL = 1004; // 扩展单词
    public static final int TYPE_KEYWORD = 1005;
    public static final int TYPE_QUESTION_MODULE = 1006; // 关联模块
    public static final int TYPE_TAG_META = 601; // 题签
    public static final int TYPE_WORD = 602; // 单词
    public static final int TYPE_SOURCE = 603; // 真题来源
    public static final int TYPE_WRITING_TEMPLATE = 606; // 作文模板
    public static final int LABELCONTENT_TYPE = 181;
    public static final int WRITING_INFO_TYPE = 182;
    public static final int LAW_TYPE = 183;
    public static final int MEDIA_TYPE = 184;
    public static final int ENGLISH_AUDIO_TYPE = 185;
    public static final int QUESTION_TYPE = 186;

    /**
     * Protected so subclass constructors can assign their code directly; getType returns it unless
     * a subclass overrides getType.
     */
    protected int type;


    /**
     * Stored as an int with no setter; isMemberControl treats any nonzero value as true, so 2
     * reads the same as 1, and it stays false when deserialization does not fill it.
     */
    private int isMemberControl = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isMemberControl() {
        return isMemberControl != 0;
    }

    /**
     * Fallback for codes parseAccessory does not recognize; its constructor sets UNKNOW_TYPE, and
     * it declares no fields of its own, so JSON keys beyond those of its supertypes are not kept.
     */
    public static final class UnknownTypeAccessory extends Accessory {

        public UnknownTypeAccessory() {
            setType(UNKNOW_TYPE);
        }

    }

    /**
     * Gson deserializer that chooses the concrete Accessory subclass from the JSON "type" value;
     * it does the inner parse with the Gson from JsonUtils3 and does not use typeOfT or context.
     */
    public static class TypeAccessoryDeserializer implements JsonDeserializer {

        /**
         * Raw JsonDeserializer, so the return type is Object; parseAccessory does the work and can
         * also be called directly to get an Accessory-typed result.
         */
        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {
            return parseAccessory(json, typeOfT, context);
        }

        /**
         * Expects a JSON object holding an integer "type"; for example {"type":112,...} reaches
         * the LINK_UP_TYPE case and comes back parsed as a LinkUpAccessory.
         */
        public Accessory parseAccessory(JsonElement json, Type typeOfT,
                                        JsonDeserializationContext context) throws JsonParseException {
            try {
                // getAsJsonObject throws for arrays, primitives or JSON null, and obj.get("type")
                // gives null when the key is missing, so getAsInt then throws; both end up in the
                // catch below.
                JsonObject obj = json.getAsJsonObject();
                int type = obj.get("type").getAsInt();
                Accessory accessory;
                // The whole element, type field included, is passed on, so each subclass parse
                // sees every key of the original object.
                switch (type) {
                    case OPTION_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, OptionAccessory.class);
                        break;
                    case OPTION_SUB_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, OptionSubAccessory.class);
                        break;
                    case STEP_CANDIDATE_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, CandidateAccessory.class);
                        break;
                    case RICH_OPTION_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, RichOptionAccessory.class);
                        break;
                    case ANN_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, AnnAccessory.class);
                        break;
                    case STEP_QUOTE_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, StepQuoteAccessory.class);
                        break;
                    case TRANSLATION_REASONING_SVG_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, TranslationReasoningSVGAccessory.class);
                        break;
                    case SINGLE_SVG_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, SingleSVGAccessory.class);
                        break;
                    case PICK_ARGUMENT_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, PickArgumentAccessory.class);
                        break;
                    case ANALYSIS_ARGUMENT_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, AnalysisArgumentAccessory.class);
                        break;
                    case LINK_UP_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, LinkUpAccessory.class);
                        break;
                    case MULTI_STAGE_OPTION_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, MultiStageOptionAccessory.class);
                        break;
                    case MULTI_STEP_NEST_QUESTION:
                        accessory = JsonUtils3.getGson().fromJson(json, MultiStepNestQuestionAccessory.class);
                        break;
                    case PLUGIN_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, PluginAccessory.class);
                        break;
                    case TRANSLATION_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, TranslationAccessory.class);
                        break;
                    case TYPE_MATERIAL:
                        accessory = JsonUtils3.getGson().fromJson(json, MaterialAccessory.class);
                        break;
                    case TYPE_WRITING_TEMPLATE:
                        accessory = JsonUtils3.getGson().fromJson(json, WritingTemplateAccessory.class);
                        break;
                    case TYPE_CHOICE_TRANSLATE:
                        accessory = JsonUtils3.getGson().fromJson(json, ChoiceTranslationAccessory.class);
                        break;
                    case LABELCONTENT_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, LabelContentAccessory.class);
                        break;
                    case WRITING_INFO_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, WritingAccessory.class);
                        break;
                    case LAW_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, LawAccessory.class);
                        break;
                    case MEDIA_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, MediaAccessory.class);
                        break;
                    case ENGLISH_AUDIO_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, AudioAccessory.class);
                        break;
                    case QUESTION_TYPE:
                        accessory = JsonUtils3.getGson().fromJson(json, QuestionTypeAccessory.class);
                        break;
                    case TYPE_LRC:
                        accessory = JsonUtils3.getGson().fromJson(json, LrcAccessory.class);
                        break;
                    case TYPE_WORD_FULL:
                        accessory = JsonUtils3.getGson().fromJson(json, WordFullAccessory.class);
                        break;
                    case TYPE_KEYWORD:
                        accessory = JsonUtils3.getGson().fromJson(json, KeywordAccessory.class);
                        break;
                    case TYPE_QUESTION_MODULE:
                        accessory = JsonUtils3.getGson().fromJson(json, ModuleAccessory.class);
                        break;
                    case TYPE_TAG_META:
                        accessory = JsonUtils3.getGson().fromJson(json, TagMetaAccessory.class);
                        break;
                    case TYPE_WORD:
                        accessory = JsonUtils3.getGson().fromJson(json, WordAccessory.class);
                        break;
                    case TYPE_SOURCE:
                        accessory = JsonUtils3.getGson().fromJson(json, SourceAccessory.class);
                        break;

                    // Any code not listed, including 0 and negative values, lands here; the result
                    // is still an Accessory, so downstream code gets UnknownTypeAccessory rather
                    // than null.
                    default:
                        accessory = JsonUtils3.getGson().fromJson(json, UnknownTypeAccessory.class);
                        break;
                }
                return accessory;
            } catch (Throwable t) {
                // Wraps every Throwable, from the lookups above or from the inner Gson parse, in a
                // JsonParseException with the original as its cause, so callers see one exception
                // type.
                throw new JsonParseException(t);
            }
        }
    }
}
