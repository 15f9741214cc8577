/*
 * Keeps, for one question, the set of annotation keys the reader has already opened. It also looks
 * up the explanation text for a key in the question's annotation accessory. The constructor is
 * private, so the nested factory is the only way to build the model, and the question reaches it
 * through the ViewModel provider.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.AnnAccessory;

import java.util.HashSet;
import java.util.Set;

public class AnnotationViewModel extends ViewModel {

    /**
     * Holds the keys already opened. Null or empty keys are never added, so hasAnnotation never
     * reports them.
     */
    private Set<String> annotations = new HashSet<>();

    private Question question;



    private AnnotationViewModel(Question question) {
        this.question = question;
    }

    public void addAnnotation(String content) {
        if (!TextUtils.isEmpty(content)) {
            annotations.add(content);
        }
    }

    public boolean hasAnnotation(String content) {
        return !TextUtils.isEmpty(content) && annotations.contains(content);
    }

    public String getAnnotationText(@NonNull String content) {
        if (question == null) {
            return null;
        }
        // Takes the accessory of type 106 from the question's accessories and casts it. A null
        // question, a missing accessory or an empty map each return null instead of text.
        AnnAccessory accessory = (AnnAccessory) AccessoryUtils.findAccessoryByType(question.getAccessories(), 106);
        if (accessory == null || CollectionUtils2.isEmpty(accessory.getAnnMap())) {
            return null;
        }
        return accessory.getAnnMap().get(content);
    }

    public static class AnnotationViewModelFactory implements ViewModelProvider.Factory {

        private final Question question;

        public AnnotationViewModelFactory(Question question) {
            this.question = question;
        }

        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds an AnnotationViewModel, so the provider must
            // only ask this factory for that class.
            return (T) new AnnotationViewModel(question);
        }
    }

}
