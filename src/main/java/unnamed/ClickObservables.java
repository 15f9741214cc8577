package unnamed;

import android.view.View;

import io.reactivex.Observable;

/**
 * Clicks of a view as an Observable. Subscribing sets the view's click listener; disposing clears
 * it.
 */
public class ClickObservables {

    public static Observable<ClickEvent> from(View view) {
        return Observable.create(emitter -> {
            view.setOnClickListener(v -> emitter.onNext(new ClickEvent(v)));
            emitter.setCancellable(() -> view.setOnClickListener(null));
        });
    }
}
