/*
 * Loads mind map data, desktop links and blank-fill submissions from ZJApi, and publishes each
 * through its own LiveData as a Resource2 that moves from start to success or error. Requests run
 * on an io thread and deliver on the main thread, and the loading state is set in doOnSubscribe.
 * For a mind map, the mapping JSON is parsed into two beans, and the tree bean is walked to
 * compute each node's depth, position and connector bits for drawing. When setApiKey has stored a
 * non-empty key, the mind map and link requests use the keyed endpoints.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import io.reactivex.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.mind.data.MindBean;
import com.vallenix.android.module.zhaojiao.zjmind.ZJApi;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindDatasBean;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindMapSimpleBean;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindPortraitTreeBean;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJPCLinkBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.zhaojiao.common.observer.ApiObserverCommon;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MindMapViewModel extends ViewModel {
    /**
     * Result stream for the mind map; an error carries an empty message.
     */
    public MutableLiveData<Resource2<ZJMindDatasBean>> mindDatas = new MutableLiveData<>();
    public MutableLiveData<Resource2<ZJPCLinkBean>> pcLinks = new MutableLiveData<>();
    public MutableLiveData<Resource2<JsonElement>> blankFill = new MutableLiveData<>();
    // key, mindMapId
    // value, url
    public Map<String, String> pdfUrls = Collections.synchronizedMap(new HashMap<>());

    /**
     * Set through setApiKey before loading; it decides which ZJApi endpoints the mind map and link
     * requests use.
     */
    private String apiKey;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getPdfUrl(String key) {
        return pdfUrls.get(key);
    }

    public void loadMindMap(String mindMapId) {
        // parseMindMapRsp runs in map() before observeOn, so JSON parsing and tree layout happen
        // on the io thread and only the finished bean reaches the LiveData.
        fetchMindMapBeans(apiKey, mindMapId)
            .map(rsp -> parseMindMapRsp(mindMapId, rsp))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(this::showMindMapLoading)
            .subscribe(new ApiObserverCommon<BaseRsp<ZJMindDatasBean>>(0) {
                @Override
                public void onSuccess(BaseRsp<ZJMindDatasBean> rsp) {
                    mindDatas.setValue(Resource2.success(rsp.getData()));
                }

                @Override
                public void handleError(Throwable e) {
                    super.handleError(e);
                    mindDatas.setValue(Resource2.error(""));
                }
            });
    }

    /**
     * Copies the code and message. Only code 1 gets data, so for any other code the returned
     * response carries no data.
     */
    private BaseRsp<ZJMindDatasBean> parseMindMapRsp(String mindMapId, BaseRsp<ZJMindMapSimpleBean> rsp) throws Exception {
        BaseRsp<ZJMindDatasBean> datasRsp = new BaseRsp<>();
        datasRsp.setCode(rsp.getCode());
        datasRsp.setMsg(rsp.getMsg());
        if (datasRsp.getCode() == 1) {
            ZJMindDatasBean zjMindDatasBean = new ZJMindDatasBean();
            String json = rsp.getData().mapping;
            // The same mapping JSON is parsed twice: once into MindBean, and once into the tree
            // bean that receives the layout fields.
            zjMindDatasBean.mindBean = new Gson().fromJson(json, MindBean.class);
            ZJMindPortraitTreeBean treeBean = new Gson().fromJson(json, ZJMindPortraitTreeBean.class);
            // The root is passed as the parent, and its own levelOri and lineDatas are left
            // unchanged; its children start from them.
            assignTreeLayout(treeBean.children, treeBean);
            zjMindDatasBean.mindPortraitTreeBean = treeBean;
            datasRsp.setData(zjMindDatasBean);

            // The map is synchronized because this put runs on the io thread inside map(), while
            // getPdfUrl may read it from another thread.
            pdfUrls.put(mindMapId, rsp.getData().pdfUrl);
        }
        return datasRsp;
    }

    /**
     * Runs on the subscribing thread, and setValue requires that to be the main thread.
     */
    private void showMindMapLoading(Disposable d) throws Exception {
        mindDatas.setValue(Resource2.start());
    }

    private Observable<BaseRsp<ZJMindMapSimpleBean>> fetchMindMapBeans(String apiKey, String mindMapId) {
        // The keyed request is used only when apiKey passes CollectionUtils2.isNotEmpty.
        if (CollectionUtils2.isNotEmpty(apiKey)) {
            return ZJApi.create(apiKey).getUserMindMapBeansKaoyan(mindMapId);
        }
        return ZJApi.getInstance().getUserMindMapBeans(mindMapId);
    }

    /**
     * Depth-first walk that sets, for each child, levelOri as the parent's level plus one,
     * indexInParent, isLast on the final child, and lineDatas as a bitmask of levels whose
     * connector continues. A non-last child adds bit levelOri - 1 to its parent's mask, while a
     * last child copies the mask unchanged. Example with the root at level 0 and mask 0 and two
     * children: the first child gets level 1 and mask 1, the second gets level 1 and mask 0, and a
     * lone grandchild under the first inherits mask 1.
     */
    private void assignTreeLayout(List<ZJMindPortraitTreeBean> children, ZJMindPortraitTreeBean parent) {
        if (children != null && children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                ZJMindPortraitTreeBean item = children.get(i);
                item.levelOri = parent.levelOri + 1;
                item.indexInParent = i;
                if (i == children.size() - 1) {
                    item.isLast = true;
                }
                if (item.isLast) {
                    item.lineDatas = parent.lineDatas;
                } else {
                    item.lineDatas = parent.lineDatas + (1 << (item.levelOri - 1));
                }
                // Recursing before the comparison makes the child's childMaxLevel final before the
                // parent takes the maximum.
                assignTreeLayout(children.get(i).children, children.get(i));
                if (parent.childMaxLevel < item.childMaxLevel) {
                    parent.childMaxLevel = item.childMaxLevel;
                }
            }
        } else {
            // A node with no children records its own level, so childMaxLevel ends up as the level
            // of the deepest leaf below each node.
            parent.childMaxLevel = parent.levelOri;
        }
    }

    public void loadPcLink(String mindMapId) {
        fetchPcLink(apiKey, mindMapId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(this::showPcLinkLoading)
            .subscribe(new ApiObserverCommon<BaseRsp<ZJPCLinkBean>>(0) {
                @Override
                public void onSuccess(BaseRsp<ZJPCLinkBean> rsp) {
                    pcLinks.setValue(Resource2.success(rsp.getData()));
                }

                @Override
                public void handleError(Throwable e) {
                    super.handleError(e);
                    pcLinks.setValue(Resource2.error(""));
                }
            });
    }

    private void showPcLinkLoading(Disposable disposable) throws Exception {
        pcLinks.setValue(Resource2.start());
    }

    /**
     * With a key, the endpoint returns a bare string, which wrapLinkRsp wraps into a ZJPCLinkBean.
     */
    private Observable<BaseRsp<ZJPCLinkBean>> fetchPcLink(String apiKey, String mindMapId) {
        if (CollectionUtils2.isNotEmpty(apiKey)) {
            return ZJApi.create(apiKey)
                    .getUserMindMapLinkKaoyan(mindMapId)
                    .map(MindMapViewModel::wrapLinkRsp);
        }
        return ZJApi.getInstance().getUserMindMapLink(mindMapId);
    }

    private static BaseRsp<ZJPCLinkBean> wrapLinkRsp(BaseRsp<String> rsp) throws Exception {
        ZJPCLinkBean bean = new ZJPCLinkBean();
        bean.link = rsp.getData();
        BaseRsp<ZJPCLinkBean> rspTransfer = new BaseRsp<>();
        // The code is set to 1 whatever the incoming code was, and the incoming message is
        // dropped.
        rspTransfer.setCode(1);
        rspTransfer.setData(bean);
        return rspTransfer;
    }

    public void submitBlankFill(String mindMapId, int blankId, String content) {
        // This request always uses the default ZJApi instance, whatever apiKey holds.
        ZJApi.getInstance().userBlankFill(mindMapId, blankId, content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(this::showBlankFillLoading)
            .subscribe(new ApiObserverCommon<BaseRsp<JsonElement>>(0) {
                @Override
                public void onSuccess(BaseRsp<JsonElement> rsp) {
                    blankFill.setValue(Resource2.success(rsp.getData()));
                }

                @Override
                public void handleError(Throwable e) {
                    super.handleError(e);
                    blankFill.setValue(Resource2.error(""));
                }
            });
    }

    private void showBlankFillLoading(Disposable d) throws Exception {
        blankFill.setValue(Resource2.start());
    }
}
