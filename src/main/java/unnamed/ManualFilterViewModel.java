/*
 * Holds the filter values of a manual selection screen: subject id, question type, ptype and
 * keyword.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
public class ManualFilterViewModel extends BaseViewModel {

    private long subjectId;
    private int questionType;
    private int ptype;
    private String keyword;
    /**
     * Lets observers follow keyword changes. setKeyword only stores the plain field and posts
     * nothing, so callers update this LiveData separately.
     */
    private MutableLiveData<String> keywordLiveData = new MutableLiveData<>();
    public MutableLiveData<String> getKeywordLiveData() {
        return keywordLiveData;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }
}
