/*
 * Builds blank answer objects shaped like a given action, so later UI code can write into answer
 * slots by position without growing any list. Each method sizes the new answer from the action's
 * list. Index answers get one empty inner list per index group, and text answers get one empty
 * string per text. Pair answers get one text holder per pair, which carries that pair's order and
 * one empty string per text. When CollectionUtils2.isNotEmpty rejects the action's list, the
 * answer keeps an empty top-level list.
 */
package unnamed;

import com.vallenix.android.module.kaoyan.sentence.study.actindex.IndexAction;
import com.vallenix.android.module.kaoyan.sentence.study.actindex.LDActionIndexAnswer;
import com.vallenix.android.module.kaoyan.sentence.study.actpair.LDActionPairAnswer;
import com.vallenix.android.module.kaoyan.sentence.study.actpair.PairAction;
import com.vallenix.android.module.kaoyan.sentence.study.acttext.LDActionTextAnswer;
import com.vallenix.android.module.kaoyan.sentence.study.acttext.TextAction;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDSentencePairText;

import java.util.ArrayList;

public class ActionAnswerFactory {
    public static LDActionIndexAnswer createIndexAnswer(IndexAction index) {
        LDActionIndexAnswer answer = new LDActionIndexAnswer();
        answer.setIndexs(new ArrayList());

        if(CollectionUtils2.isNotEmpty(index.getIndexs())) {
            for(int i = 0; i < index.getIndexs().size(); ++i) {
                answer.getIndexs().add(new ArrayList());
            }
        }
        return answer;
    }

    public static LDActionPairAnswer createPairAnswer(PairAction pair) {
        LDActionPairAnswer answer = new LDActionPairAnswer();
        answer.setPairs(new ArrayList());

        if(CollectionUtils2.isNotEmpty(pair.getPairs())) {
            for(int i = 0; i < pair.getPairs().size(); ++i) {
                LDSentencePairText pairText = new LDSentencePairText();
                answer.getPairs().add(pairText);
                pairText.setText(new ArrayList());
                // The order is copied so the answer pair lines up with its action pair. The inner
                // loop then adds one blank per action text, e.g. a pair with texts [a, b, c]
                // yields ["", "", ""].
                pairText.setOrder(pair.getPairs().get(i).getOrder());
                for(int j = 0; j < pair.getPairs().get(i).getText().size(); ++j) {
                    pairText.getText().add("");
                }
            }
        }
        return answer;
    }

    public static LDActionTextAnswer createTextAnswer(TextAction text) {
        LDActionTextAnswer answer = new LDActionTextAnswer();
        answer.setText(new ArrayList());
        if(CollectionUtils2.isNotEmpty(text.getText())) {
            for(int i = 0; i < text.getText().size(); ++i) {
                answer.getText().add("");
            }
        }

        return answer;
    }
}
