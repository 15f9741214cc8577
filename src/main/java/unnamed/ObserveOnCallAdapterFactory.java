/*
 * Adapts Retrofit calls with RxJava2 return types by delegating to an RxJava2CallAdapterFactory
 * built with a subscribe scheduler. get claims only the five RxJava2 types and returns null for
 * others, letting Retrofit try its other factories. Each adapter it creates asks the delegate
 * factory for the matching adapter and then adds observeOn to Observable results.
 * ApiServiceFactory uses it with the IO and main-thread schedulers for mode 2.
 */
package unnamed;

import io.reactivex.Scheduler;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 *  包装 RxJava2CallAdapterFactory：请求在 subscribeScheduler 上发起，
 *  对适配出的 Observable 额外调用 observeOn(scheduler) 切换观察者回调线程。
 */
public class ObserveOnCallAdapterFactory extends CallAdapter.Factory {
    private RxJava2CallAdapterFactory rxAdapterFactory;
    /**
     * Scheduler that Observable results are observed on; protected so a subclass's createAdapter
     * can use it.
     */
    protected final Scheduler scheduler;

    public ObserveOnCallAdapterFactory(Scheduler subscribeScheduler, Scheduler scheduler) {
        rxAdapterFactory = RxJava2CallAdapterFactory.createWithScheduler(subscribeScheduler);
        this.scheduler = scheduler;
    }

    @Override
    public CallAdapter<?, ?> get(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // getRawType turns a parameterized type such as Observable<Foo> into Observable.class for
        // the checks below.
        Class<?> rawType = getRawType(type);
        if (rawType == Observable.class ||
                rawType == Single.class ||
                rawType == Flowable.class ||
                rawType == Completable.class ||
                rawType == Maybe.class) {
            return createAdapter(type, annotations, retrofit);
        }

        return null;
    }

    /**
     * The delegate adapter is looked up once, when the anonymous adapter is created, and
     * responseType comes from it so Retrofit converts the body exactly as the plain RxJava2
     * adapter would.
     */
    protected CallAdapter<Object, Object> createAdapter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new CallAdapter<Object, Object>() {
            private CallAdapter<Object, Object> rxCallAdapter = (CallAdapter<Object, Object>)
                    rxAdapterFactory.get(type, annotations, retrofit);

            @Override
            public Object adapt(Call<Object> call) {
                Object adapted = rxCallAdapter.adapt(call);
                // Only Observable results get observeOn(scheduler). Other types are returned as the
                // delegate built them.
                if (adapted instanceof Observable) {
                    adapted = ((Observable)adapted).observeOn(scheduler);
                }
                return adapted;
            }

            @Override
            public Type responseType() {
                return rxCallAdapter.responseType();
            }
        };
    }
}
