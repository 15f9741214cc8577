/*
 * Central navigator that maps URL paths to registered routes and launches them. init fills the
 * route list from RouteProvider classes found by scanning a package; every open overload builds or
 * takes a RouteRequest and reaches the four-argument open with an ActivityStarter. dispatch parses
 * the URL, finds a route through RouteMatcher and either starts an activity or hands the request
 * to a freshly created IRouting handler. When dispatch returns false an optional RouteInterceptor
 * gets the final say, and failures are also reported to an optional RouterCallback with numeric
 * codes.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.vallenix.android.router.IRouting;
import com.vallenix.android.router.RouterException;
import com.vallenix.android.router.model.RouteMeta;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Router {
    private boolean debug;
    /**
     * init appends to this list without clearing it, so repeated init calls add duplicate entries.
     */
    private List<RouteMeta> routes = new ArrayList<>();
    private RouteInterceptor interceptor;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built Router.
     */
    private static volatile Router instance;

    /**
     * Used for activity routes only when a request sets neither animation.
     */
    private int defaultEnterAnim;
    private int defaultExitAnim;

    private Router() {
    }

    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    public void setInterceptor(RouteInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public RouteInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * String overloads default requestCode and flags to 0, meaning a plain start with no extra
     * flags.
     */
    public boolean open(Fragment fragment, String uri) {
        return open(fragment, uri, 0);
    }

    public boolean open(Context context, String uri) {
        return open(context, uri, 0);
    }

    public boolean open(Fragment fragment, String uri, int requestCode) {
        return open(fragment, uri, requestCode, 0);
    }

    public boolean open(Context context, String uri, int requestCode) {
        return open(context, uri, requestCode, 0);
    }

    public boolean open(Fragment fragment, String uri, int requestCode, int flag) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(uri)
                .setRequestCode(requestCode)
                .setFlags(flag)
                .build();
        return open(fragment, request, null);
    }


    public boolean open(Context context, String uri, int requestCode, int flags) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(uri)
                .setRequestCode(requestCode)
                .setFlags(flags)
                .build();
        return open(context, request, null);
    }

    public boolean open(Fragment fragment, RouteRequest routeRequest) {
        return open(fragment, routeRequest, null);
    }

    /**
     * Starting through the fragment delivers results to the fragment's onActivityResult, while the
     * fragment's context drives dispatch and transitions.
     */
    public boolean open(final Fragment fragment, RouteRequest routeRequest, RouterCallback callback) {
        return open(fragment.getContext(), new ActivityStarter() {
            @Override
            public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
                fragment.startActivityForResult(intent, requestCode, options);
            }

            @Override
            public void startActivity(Intent intent, Bundle options) {
                fragment.startActivity(intent, options);
            }
        }, routeRequest, callback);
    }


    public boolean open(Context context, RouteRequest routeRequest) {
        return open(context, routeRequest, null);
    }

    /**
     * startActivityForResult here casts the context to Activity, so a nonzero request code needs
     * an Activity context. Options are passed only on API 16 and later.
     */
    public boolean open(final Context context, RouteRequest routeRequest, RouterCallback callback) {
        return open(context, new ActivityStarter() {
            @Override
            public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
                if (options != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ((Activity)context).startActivityForResult(intent, requestCode, options);
                } else {
                    ((Activity)context).startActivityForResult(intent, requestCode);
                }
            }

            @Override
            public void startActivity(Intent intent, Bundle options) {
                if (options != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, options);
                } else {
                    context.startActivity(intent);
                }
            }
        }, routeRequest, callback);
    }

    public boolean open(Context context, ActivityStarter launcher, RouteRequest routeRequest) {
        return open(context, launcher, routeRequest, null);
    }

    /**
     * The interceptor runs only after dispatch fails and after any callback error was already
     * sent; its answer replaces the result.
     */
    public boolean open(Context context, ActivityStarter launcher, RouteRequest routeRequest, RouterCallback callback) {
        boolean result = dispatch(context, launcher, routeRequest, callback);
        if (!result && interceptor != null) {
            return interceptor.handleFallback(context, launcher, routeRequest);
        }
        return result;
    }

    /**
     * Returns false with code 10 for an empty, unparsable or path-less URL and 100 when no route
     * matches. URI.create throws on bad syntax, while an opaque URI such as mailto:a@b parses but
     * has a null path.
     */
    private boolean dispatch(Context context, ActivityStarter launcher, RouteRequest routeRequest, RouterCallback callback) {
        if (StringUtils.isEmpty(routeRequest.getUrl())) {
            if (callback != null) {
                callback.onError(new RouterException(10, "page uri is empty"));
            }
            return false;
        }
        URI uri;
        try {
            uri = URI.create(routeRequest.getUrl());
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(new RouterException(10, e));
            }
            return false;
        }
        String path = uri.getPath();
        if (path == null) {
            if (callback != null) {
                callback.onError(new RouterException(10, "empty path"));
            }
            return false;
        }

        RouteMeta routeMeta = findRoute(path, routes);
        if (routeMeta == null) {
            if (callback != null) {
                callback.onError(new RouterException(100, "Route not found"));
            }
            return false;
        }

        // 处理路由
        switch (routeMeta.getType()) {
            case ACTIVITY:
                return startActivityRoute(context, launcher, routeRequest, uri, routeMeta, callback);
            case ROUTING:
                return openHandlerRoute(context, routeRequest, routeMeta, uri, callback);
        }

        // Reached for any route type other than ACTIVITY and ROUTING.
        Log.e("router", "Illegal route meta type");
        return false;
    }

    /**
     * Request flags are added on top of those from RouteIntents. With options on API 16 and later
     * the options bundle is passed and no transition is overridden; otherwise, for an Activity
     * context, overridePendingTransition uses the request animations when either is nonzero, else
     * the defaults, so enter 0 with a nonzero exit keeps enter at 0. Only
     * ActivityNotFoundException is caught, reported with code 110.
     */
    private boolean startActivityRoute(Context context, ActivityStarter launcher, RouteRequest routeRequest, URI uri, RouteMeta routeMeta, RouterCallback callback) {
        try {
            Intent intent = RouteIntents.buildIntent(context, uri, routeMeta);
            if (routeRequest.getFlags() != 0) {
                intent.addFlags(routeRequest.getFlags());
            }

            if (routeRequest.getOptions() != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                if (routeRequest.getRequestCode() != 0) {
                    launcher.startActivityForResult(intent, routeRequest.getRequestCode(), routeRequest.getOptions().toBundle());
                } else {
                    launcher.startActivity(intent, routeRequest.getOptions().toBundle());// API16

                }
            } else {
                if (routeRequest.getRequestCode() != 0) {
                    launcher.startActivityForResult(intent, routeRequest.getRequestCode(), null);
                } else {
                    launcher.startActivity(intent, null);// API16
                }

                if (context instanceof Activity) {
                    int enterAnim = defaultEnterAnim;
                    int exitAnim = defaultExitAnim;
                    if (routeRequest.getEnterAnim() != 0 || routeRequest.getExitAnim() != 0) {
                        enterAnim = routeRequest.getEnterAnim();
                        exitAnim = routeRequest.getExitAnim();
                    }
                    if (enterAnim != 0 || exitAnim != 0) {
                        ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
                    }
                }
            }

            if (callback != null) {
                callback.onSuccess();
            }
            return true;
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new RouterException(110, e));
            }
            return false;
        }
    }

    /**
     * Creates a new handler per request through its accessible no-argument constructor, injects
     * the URI parameters into its annotated fields, then returns the handler's own result. The
     * callback is passed through, so this method itself reports only reflection failures, with
     * code 115.
     */
    private boolean openHandlerRoute(Context context, RouteRequest routeRequest, RouteMeta routeMeta, URI uri, RouterCallback callback) {
        try {
            IRouting routeHandler = (IRouting) routeMeta.getTargetClass().newInstance();
            Map<String, Object> map = routeMeta.getUriParams(uri);
            // With no parameters injection is skipped, so handler fields keep their initial
            // values.
            if (map != null && map.keySet().size() > 0) {
                Bundle bundle = new Bundle();

                Set<String> keys = map.keySet();
                for (String key : keys) {
                    bundle.putString(key, map.get(key).toString());
                }
                BundleInjector.injectFields(bundle, routeHandler);
            }

            return routeHandler.route(context, routeRequest, callback);
        } catch (IllegalAccessException e) {
            if (callback != null) {
                callback.onError(new RouterException(115, e));
            }
            e.printStackTrace();
        } catch (InstantiationException e) {
            if (callback != null) {
                callback.onError(new RouterException(115, e));
            }
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Null values are dropped, Strings are encoded as they are, and any other value is first
     * turned into JSON by Gson. Example: name a b and id 5 give name=a+b and id=5 joined by &, in
     * HashMap iteration order; an empty map gives an empty string.
     */
    public static String toQueryString(HashMap<String, Object> stringObjectHashMap) {
        List<String> list = new ArrayList<>();
        for (String key : stringObjectHashMap.keySet()) {
            if (stringObjectHashMap.get(key) == null) {
                continue;
            }
            Class cls = stringObjectHashMap.get(key).getClass();
            if (String.class == cls) {
                list.add(String.format("%s=%s", encode(key), encode(stringObjectHashMap.get(key).toString())));
            } else {
                String json = getGson().toJson(stringObjectHashMap.get(key));
                list.add(String.format("%s=%s", encode(key), encode(json)));
            }

        }
        String res = "";
        for (String arg : list) {
            if (res.length() == 0) {
                res = arg;
            } else {
                res += "&" + arg;
            }
        }
        return res;
    }

    /**
     * Uses the extras of the activity's launching intent; with no intent or no extras the activity
     * is left unchanged.
     */
    public void injectFromIntent(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null && intent.getExtras() != null) {
            BundleInjector.injectFields(intent.getExtras(), activity);
        }
    }

    public void injectBundle(Bundle bundle, Object target) {
        BundleInjector.injectFields(bundle, target);
    }

    private static Gson gson;

    /**
     * Lazily created and synchronized so every caller shares one Gson instance.
     */
    synchronized static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static RouteMeta findRoute(String path, List<RouteMeta> routes) {
        return RouteMatcher.findRoute(path, routes);
    }

    /**
     * Scans the route package through ClassScanner, creates each class with its public no-argument
     * constructor and appends the lists of those that are RouteProviders; other classes are
     * created and dropped. Any caught exception stops the scan and is only printed, keeping the
     * routes added so far.
     */
    public synchronized void init(Context context) {
        long time = System.currentTimeMillis();
        try {
            for (String className : ClassScanner.getClassNames(context, "com.vallenix.android.router.route")) {
                Class<?> clazz = Class.forName(className);
                Object object = clazz.getConstructor().newInstance();
                if (object instanceof RouteProvider) {
                    routes.addAll(((RouteProvider) object).routeList());
                }
            }
            if (debug) {
                System.out.println(String.format("######## init succ. use time:%s", System.currentTimeMillis() - time));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes as UTF-8 form data, turning spaces into +.
     */
    private static String encode(String content) {
        try {
            return URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
