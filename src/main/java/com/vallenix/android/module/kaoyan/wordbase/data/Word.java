/*
 * Models one vocabulary entry as parsed from the word endpoints: spelling and display form,
 * phonetic, audio and video URLs, meanings, example sentences, other forms, and learning or
 * collection flags. The nested Highlight, WordSentence, WordParaphrases and WordOtherForms classes
 * describe parts of an entry, and WordQuestion and WordWrapper reuse them. The transient local*
 * fields hold client-side state that neither Java serialization nor Gson's default settings carry,
 * so they reset to defaults whenever a Word passes through either. getParaphraseStr flattens the
 * meanings into one display string.
 */
package com.vallenix.android.module.kaoyan.wordbase.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import unnamed.CollectionUtils2;

public class Word extends BaseData implements Serializable {
    /**
     * 是否已收藏
     */
    private boolean hasCollected;

    /**
     * 单词展示
     */
    private String showWord;


    /**
     * 单词
     */
    private String word;

    private int id;

    /**
     * 音标
     */
    private String phonetic;

    private int usOrUk;

    private String audioUrl;

    private int frequency;

    private String examForm;

    private String tips;

    private List<WordOtherForms> otherForms;

    private String frequencyDesc;

    private int tag;

    /**
     * 单词释义
     */
    private WordParaphrases paraphrase;


    private boolean visible;

    /**
     * 单词例句
     */
    @SerializedName(value = "sentences", alternate = {"sentenceList"})
    private List<WordSentence> sentences;

    private boolean hasLearn;

    /**
     * getParaphraseStr prefers this list and falls back to the single paraphrase field only when
     * CollectionUtils2.isNotEmpty rejects the list.
     */
    private List<WordParaphrases> paraphrases;

    private long learnedTime;

    /**
     * Transient, so Gson skips it by default and Java serialization drops it; after either round
     * trip it reads 0.
     */
    private transient int localViewType;
    /**
     * Unlike its neighbours, createTime is not transient, so it is parsed from the response and
     * serialized with the entry.
     */
    private long createTime;
    /**
     * Both formatted-time strings are transient client-side values, so they come back null after a
     * serialization round trip.
     */
    private transient String localTimeFormat;
    private transient String localTimeFormatCompact;
    private transient boolean localShowTranslate;
    private int sourceType;
    private transient int localVideoPosition;
    private transient int localItemPosition;
    private String filmContent;
    /**
     * 视频地址
     */
    private String videoUrl;

    /**
     * ST_RECITE_WORD and VT_ITEM are both 0, the value an int field holds before it is parsed or
     * set.
     */
    public static final int ST_RECITE_WORD = 0;
    public static final int ST_PRACTICE = 1;
    public static final int VT_HEADER = 1;
    public static final int VT_ITEM = 0;
    public static final int VT_TITLE = 2;
    public static final int VT_FOOTER = 3;
    /**
     * The TAG_* values start at 1, so 0, the default int, matches none of them.
     */
    public static final int TAG_READ = 1;
    public static final int TAG_LISTEN = 2;
    public static final int TAG_WRITE = 3;

    public List<WordParaphrases> getParaphrases() {
        return paraphrases;
    }

    public void setParaphrases(List<WordParaphrases> paraphrases) {
        this.paraphrases = paraphrases;
    }

    public int getLocalVideoPosition() {
        return localVideoPosition;
    }

    public void setLocalVideoPosition(int localVideoPosition) {
        this.localVideoPosition = localVideoPosition;
    }

    public int getLocalItemPosition() {
        return localItemPosition;
    }

    public void setLocalItemPosition(int localItemPosition) {
        this.localItemPosition = localItemPosition;
    }

    public String getFilmContent() {
        return filmContent;
    }

    public void setFilmContent(String filmContent) {
        this.filmContent = filmContent;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getLearnedTime() {
        return learnedTime;
    }

    public void setLearnedTime(long learnedTime) {
        this.learnedTime = learnedTime;
    }

    public boolean isLocalShowTranslate() {
        return localShowTranslate;
    }

    public void setLocalShowTranslate(boolean localShowTranslate) {
        this.localShowTranslate = localShowTranslate;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getLocalTimeFormatCompact() {
        return localTimeFormatCompact;
    }

    public void setLocalTimeFormatCompact(String localTimeFormatCompact) {
        this.localTimeFormatCompact = localTimeFormatCompact;
    }

    public String getLocalTimeFormat() {
        return localTimeFormat;
    }

    public void setLocalTimeFormat(String localTimeFormat) {
        this.localTimeFormat = localTimeFormat;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getLocalViewType() {
        return localViewType;
    }

    public void setLocalViewType(int localViewType) {
        this.localViewType = localViewType;
    }

    /**
     * Gson reads start and end from the short keys s and e or the long keys start and end, and
     * writes the short keys; the no-argument constructor leaves both at 0.
     */
    public static class Highlight extends BaseData implements Serializable {
        @SerializedName(value = "s", alternate = {"start"})
        private int start;
        @SerializedName(value = "e", alternate = {"end"})
        private int end;

        public Highlight() {
        }

        public Highlight(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setStart(int start) {
            this.start = start;
        }
    }

    /**
     * Exposes getters only, so every value comes from parsing; its highlightRanges reuses the
     * Highlight class above.
     */
    public static class WordSentence extends BaseData implements Serializable {
        private String word;
        private String en;
        private String cn;
        private List<Highlight> highlightRanges;

        private String source;

        public String getCn() {
            return cn;
        }

        public String getEn() {
            return en;
        }

        public List<Highlight> getHighlightRanges() {
            return highlightRanges;
        }

        public String getSource() {
            return source;
        }

        public String getWord() {
            return word;
        }
    }

    /**
     * getParaphraseStr writes enSex directly before paraphrase with no separator, and primary is
     * exposed read-only.
     */
    public static class WordParaphrases extends BaseData implements Serializable {
        /**
         * 词性
         */
        private String enSex;


        private String paraphrase;

        private boolean primary;

        public String getEnSex() {
            return enSex;
        }

        public String getParaphrase() {
            return paraphrase;
        }

        public boolean isPrimary() {
            return primary;
        }
    }

    /**
     * A name/value pair with getters only, filled solely through parsing.
     */
    public static class WordOtherForms extends BaseData implements Serializable {

        private String formName;
        private String formValue;

        public String getFormName() {
            return formName;
        }

        public String getFormValue() {
            return formValue;
        }
    }

    public boolean isHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(boolean hasCollected) {
        this.hasCollected = hasCollected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<WordOtherForms> getOtherForms() {
        return otherForms;
    }

    public void setOtherForms(List<WordOtherForms> otherForms) {
        this.otherForms = otherForms;
    }

    public WordParaphrases getParaphrase() {
        return paraphrase;
    }

    public void setParaphrase(WordParaphrases paraphrase) {
        this.paraphrase = paraphrase;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public List<WordSentence> getSentences() {
        return sentences;
    }

    public void setSentences(List<WordSentence> sentences) {
        this.sentences = sentences;
    }

    public String getShowWord() {
        return showWord;
    }

    public void setShowWord(String showWord) {
        this.showWord = showWord;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getUsOrUk() {
        return usOrUk;
    }

    public void setUsOrUk(int usOrUk) {
        this.usOrUk = usOrUk;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public boolean isHasLearn() {
        return hasLearn;
    }

    public void setHasLearn(boolean hasLearn) {
        this.hasLearn = hasLearn;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getExamForm() {
        return examForm;
    }

    public void setExamForm(String examForm) {
        this.examForm = examForm;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getFrequencyDesc() {
        return frequencyDesc;
    }

    public void setFrequencyDesc(String frequencyDesc) {
        this.frequencyDesc = frequencyDesc;
    }

    /**
     * Joins each paraphrases entry as enSex immediately followed by paraphrase, with a newline
     * between entries; for example, entries (n., apple) and (v., run) give n.apple, a newline,
     * then v.run. When the list check fails it uses the single paraphrase field, and with neither
     * it returns an empty string.
     */
    public String getParaphraseStr() {
        StringBuilder builder = new StringBuilder();
        if (CollectionUtils2.isNotEmpty(getParaphrases())) {
            for (Word.WordParaphrases paraphrase : getParaphrases()) {
                // The newline goes in only once something has been appended, so the first entry
                // gets none; an entry whose two parts append nothing adds no length, so the next
                // entry follows without a separator.
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                // StringBuilder.append of a null String writes the four characters null, so a
                // missing part of speech appears in the text as that word.
                builder.append(paraphrase.getEnSex());
                builder.append(paraphrase.getParaphrase());
            }
        } else if (getParaphrase() != null) {
            builder.append(getParaphrase().getEnSex());
            builder.append(getParaphrase().getParaphrase());
        }
        return builder.toString();
    }
}
