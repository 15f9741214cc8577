/*
 * Provides RxJava Function mappers that turn four kinds of word responses into a common
 * BaseRsp<WordGroupWrapper>. Each public factory returns a lambda that calls a private helper. The
 * helper copies the message and code unchanged, casts the raw data to the expected type, and
 * builds a WordGroupWrapper from its words and next ID. Because the helpers use raw BaseRsp types,
 * a response whose data is a non-null object of another type fails with a ClassCastException when
 * mapped.
 */
package unnamed;

import com.vallenix.android.module.kaoyan.reciteword.data.AllWords;
import com.vallenix.android.module.kaoyan.reciteword.data.UserRecitedWords;
import com.vallenix.android.module.kaoyan.reciteword.list.data.WordGroupWrapper;
import com.vallenix.android.module.kaoyan.reciteword.test.word.TestWordData;
import com.vallenix.android.module.kaoyan.wordbase.data.CollectWords;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.module.kaoyan.wordbase.data.WordWrapper;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class WordGroupRspMapper {
    /**
     * 转换获取收藏的单词的响应类型
     */
    public static Function<BaseRsp<CollectWords>, BaseRsp<WordGroupWrapper>> collectWordsMapper() {
        // The lambda defers to the helper. Any exception it throws inside an RxJava map reaches
        // subscribers as an error.
        return rsp ->
                mapCollectWordsRsp(rsp);
    }

    private static BaseRsp mapCollectWordsRsp(BaseRsp rsp) throws Exception {
        BaseRsp<WordGroupWrapper> rspNew = new BaseRsp<>();
        rspNew.setMsg(rsp.getMsg());
        rspNew.setCode(rsp.getCode());
        // Collected words are passed on as returned, together with the server's nextId.
        rspNew.setData(new WordGroupWrapper()
                .setNextId(((CollectWords) rsp.getData()).getNextId())
                .setOriginWords(((CollectWords) rsp.getData()).getUserCollectedWords()));
        return rspNew;
    }

    /**
     * 转换获取所有单词的响应类型
     */
    public static Function<BaseRsp<AllWords>, BaseRsp<WordGroupWrapper>> allWordsMapper() {
        return rsp ->
                mapAllWordsRsp(rsp);
    }

    private static BaseRsp mapAllWordsRsp(BaseRsp rsp) throws Exception {
        List<Word> originWords = new ArrayList<>();
        // Each WordWrapper is unwrapped to its Word. nextId is set to 0 here rather than read from
        // the response.
        for (WordWrapper wordWrapper : ((AllWords) rsp.getData()).getAllWords()) {
            originWords.add(wordWrapper.getWordMetaVO());
        }
        BaseRsp<WordGroupWrapper> rspNew = new BaseRsp<>();
        rspNew.setMsg(rsp.getMsg());
        rspNew.setCode(rsp.getCode());
        rspNew.setData(new WordGroupWrapper()
                .setNextId(0L)
                .setOriginWords(originWords));
        return rspNew;
    }

    /**
     * 转换获取所有已识记单词的响应类型
     */
    public static Function<BaseRsp<UserRecitedWords>, BaseRsp<WordGroupWrapper>> userRecitedWordsMapper() {
        return rsp ->
                mapUserRecitedWordsRsp(rsp);
    }

    private static BaseRsp mapUserRecitedWordsRsp(BaseRsp rsp) throws Exception {
        List<Word> originWords = new ArrayList<>();
        // The words are changed in place: each one gets its learnedTime copied into createTime
        // before it is added, so the response's own objects change too. An empty list yields no
        // words, but nextId is still kept.
        if (!CollectionUtils2.isEmpty(((UserRecitedWords) rsp.getData()).getWords())) {
            for (Word item : ((UserRecitedWords) rsp.getData()).getWords()) {
                item.setCreateTime(item.getLearnedTime());
            }
            originWords.addAll(((UserRecitedWords) rsp.getData()).getWords());
        }
        BaseRsp<WordGroupWrapper> rspNew = new BaseRsp<>();
        rspNew.setMsg(rsp.getMsg());
        rspNew.setCode(rsp.getCode());
        rspNew.setData(new WordGroupWrapper()
                .setNextId(((UserRecitedWords) rsp.getData()).getNextId())
                .setOriginWords(originWords));
        return rspNew;
    }


    public static Function<BaseRsp<TestWordData>, BaseRsp<WordGroupWrapper>> testWordsMapper() {
        return rsp ->
                mapTestWordsRsp(rsp);
    }

    private static BaseRsp mapTestWordsRsp(BaseRsp rsp) throws Exception {
        List<Word> originWords = new ArrayList<>();
        if (!CollectionUtils2.isEmpty(((TestWordData) rsp.getData()).getWords())) {
            for (WordWrapper item : ((TestWordData) rsp.getData()).getWords()) {
                // Does the same createTime copy as for recited words, applied to each wrapper's
                // Word. This mapper also carries the total count through.
                item.getWordMetaVO().setCreateTime(item.getWordMetaVO().getLearnedTime());
                originWords.add(item.getWordMetaVO());
            }
        }
        BaseRsp<WordGroupWrapper> rspNew = new BaseRsp<>();
        rspNew.setMsg(rsp.getMsg());
        rspNew.setCode(rsp.getCode());
        rspNew.setData(new WordGroupWrapper()
                .setNextId(((TestWordData) rsp.getData()).getNextId())
                .setTotal(((TestWordData) rsp.getData()).getTotal())
                .setOriginWords(originWords));
        return rspNew;
    }
}
