/*
 * RecyclerView adapter for the notice detail list: one content row for the NoticeDetail itself,
 * followed by one row per attachment. getItemViewType picks the view type from each item's class,
 * onCreateViewHolder maps that type to a holder, and onBindViewHolder binds by casting to the same
 * class. The content row renders the HTML detail in a web view whose injected script reports image
 * taps to ImageClick, which opens an image viewer route. Attachment rows forward taps to the
 * AttachmentClickListener given to the constructor.
 */
package com.vallenix.android.module.notification_center.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.notification_center.R;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.webview.FbWebView;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.FullScreenChromeClient;
import unnamed.JsonUtils3;
import unnamed.PageWebViewClient;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.NotificationTimeFormatUtils;

public class NoticeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AttachmentClickListener listener;
    /**
     * Holds the list passed to setItems and stays null until then; the activity puts the
     * NoticeDetail first and its attachments after it.
     */
    private List<BaseData> items;

    public NoticeDetailAdapter(AttachmentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must stay in step with getItemViewType: 1 means attachment, and any other value builds a
        // content holder.
        if (viewType == 0) {
            return new ContentViewHolder(parent);
        } else {
            return new AttachmentViewHolder(parent, listener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseData item = items.get(position);
        // Items of any other BaseData type get view type 0 and a ContentViewHolder but are left
        // unbound here.
        if (item instanceof NoticeDetail) {
            ((ContentViewHolder) holder).bind((NoticeDetail) item);
        } else if (item instanceof NoticeDetail.Attachment) {
            ((AttachmentViewHolder) holder).bind((NoticeDetail.Attachment) item);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof NoticeDetail.Attachment) {
            return 1;
        }
        return 0;
    }

    /**
     * The list is stored as given, not copied, and every row is rebound.
     */
    public void setItems(List<BaseData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.label)
        TextView label;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.web_view)
        FbWebView webView;
        @BindView(R.id.attachment_count)
        TextView attachmentCount;

        public ContentViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.nc_notice_content_item, parent, false));
            ButterKnife.bind(this, itemView);

            // This client has no URL filter; bind replaces it with one that passes links to
            // handleLink.
            PageWebViewClient pageWebViewClient = new PageWebViewClient(itemView.getContext());
            webView.setWebViewClient(pageWebViewClient);
        }


        public void bind(NoticeDetail item) {
            title.setText(item.getTitle());
            if (item.getLabel() != null) {
                label.setText(item.getLabel().getName());
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }
            time.setText(NotificationTimeFormatUtils.formatSmartTime(item.getCreatedTime()));
            // Page prefix wrapped around the notice HTML. Images are capped at the view width. On
            // load, a script builds a JSON array of every img src and makes each img call
            // ImageClick.click with its own src and that array. With two images a.png and b.png, a
            // tap on b.png calls click("b.png", '["a.png","b.png"]'). The name ImageClick must
            // match the one given to addJavascriptInterface below.
            String baseCssStyle =
                    "<html><body><header><meta http-equiv='Content-Type' content='text/html;charset=utf-8'>" +
                            "<meta name='viewport' content='width=device-width, initial-scale=1.0'>" +
                            "<style>img {max-width:100%;}</style>" +
                            "<script type=\"text/javascript\">" +
                            "window.onload = function() {" +
                            "var json='[';" +
                            "var eles=document.getElementsByTagName('img');" +
                            "for(var i=0;i<eles.length;++i){" +
                            "json=json+JSON.stringify(String(eles[i].getAttribute('src')));" +
                            "if(i<eles.length-1){" +
                            "json=json+',';" +
                            "}" +
                            "} json=json+']';" +
                            "for(var i=0;i<eles.length;++i){" +
                            "var ele = eles[i];" +
                            "ele.addEventListener('click', function (e) {" +
                            "ImageClick.click(e.srcElement.getAttribute('src'), json);" +
                            "});" +
                            "}" +
                            "};" +
                            "</script>" +
                            "</head><body>";
            // item.detail is inserted as raw HTML between the prefix and the closing tags.
            String body = baseCssStyle + item.detail + "</body></html>";
            webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
            // Passes the same arguments to the analytics SDK helper alongside the real load.
            com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.loadDataWithBaseURL2(webView, null, body, "text/html", "utf-8", null);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);//禁止显示滚动条
            webView.setVerticalScrollBarEnabled(false);
            webView.setWebChromeClient(new FullScreenChromeClient());
            PageWebViewClient pageWebViewClient = new PageWebViewClient(itemView.getContext());
            // Each bind installs a fresh client whose URL filter is handleLink.
            pageWebViewClient.setUrlFilter(this::handleLink);
            webView.setWebViewClient(pageWebViewClient);
            // Exposes click(src, srcList) to the page script under the name the script calls; a
            // new bridge object is registered on every bind.
            webView.addJavascriptInterface(new ImageClick(webView.getContext()), "ImageClick");

            if (CollectionUtils2.isNotEmpty(item.attachments)) {
                attachmentCount.setVisibility(View.VISIBLE);
                attachmentCount.setText(String.format(itemView.getResources().getString(R.string.nc_attachment_count),
                        item.attachments.size()));
            } else {
                attachmentCount.setVisibility(View.GONE);
            }
        }

        /**
         * Routes that are not web links go straight to the Router, and its result is returned.
         * http and https links open through the /browser route with the link as its url parameter,
         * and true is returned for them whatever the outcome.
         */
        private Boolean handleLink(String route) {
            if (!route.startsWith("http://") && !route.startsWith("https://")) {
                return Router.getInstance().open(itemView.getContext(), route);
            } else {
                Router.getInstance().open(itemView.getContext(),
                        new RouteRequest.RouteRequestBuilder()
                                .setUrl("/browser")
                                .putParam("url", route).build());
                return true;
            }
        }
    }

    static class AttachmentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.size)
        TextView size;

        NoticeDetail.Attachment attachment;

        public AttachmentViewHolder(ViewGroup parent, AttachmentClickListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.nc_notice_attachment_item, parent, false));
            ButterKnife.bind(this, itemView);

            // The listener is captured once here while the attachment field changes on each bind,
            // so a recycled row reports the item it currently shows.
            itemView.setOnClickListener(view -> onItemClick(listener, view));

        }

        private void onItemClick(AttachmentClickListener listener, View view) {
            // Nothing is reported before the first bind or without a listener, but the click is
            // still tracked for analytics.
            if (listener != null && attachment != null) {
                listener.onClickAttachment(attachment);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        public void bind(NoticeDetail.Attachment item) {
            this.attachment = item;
            // Format matching is exact and case-sensitive: "png" gets the image icon, while "PNG",
            // "jpg" or "doc" fall through to the generic icon.
            switch (item.format) {
                case "png":
                    icon.setImageResource(R.drawable.nc_attachment_img_icon);
                    break;
                case "pdf":
                    icon.setImageResource(R.drawable.nc_attachment_pdf_icon);
                    break;
                case "xlsx":
                    icon.setImageResource(R.drawable.nc_attachment_excel_icon);
                    break;
                case "ppt":
                    icon.setImageResource(R.drawable.nc_attachment_ppt_icon);
                    break;
                case "docx":
                    icon.setImageResource(R.drawable.nc_attachment_word_icon);
                    break;
                case "zip":
                    icon.setImageResource(R.drawable.nc_attachment_zip_icon);
                    break;
                default:
                    icon.setImageResource(R.drawable.nc_attachment_icon);
            }
            name.setText(item.name);
            // length is treated as bytes and shown in KB with one decimal: 1536 becomes "1.5KB"
            // and 100 becomes "0.1KB".
            size.setText(String.format("%.1f", item.length / 1024.0f) + "KB");
        }
    }

    /**
     * Implemented by the activity to open a tapped attachment.
     */
    interface AttachmentClickListener {
        void onClickAttachment(NoticeDetail.Attachment attachment);
    }

    /**
     * Bridge object exposed to the notice page's script; it uses its context only to open the
     * viewer route.
     */
    public static class ImageClick extends BaseData {
        private final Context context;

        public ImageClick(Context context) {
            this.context = context;
        }

        /**
         * Called from the page script with the tapped src and the JSON array of all srcs. Each src
         * becomes an Image path, and initIndex is the tapped src's position in that array, or 0
         * when src is empty. With '["a.png","b.png"]' and src "b.png", the viewer opens at index 1
         * with both images and the save action.
         */
        @JavascriptInterface
        public void click(String src, String srcList) {
            List<Image> images = new LinkedList<>();
            List<String> listSrc = JsonUtils3.fromJson(srcList, new TypeToken<List<String>>() {
            }.getType());
            for (String s : listSrc) {
                Image image = new Image();
                image.setPath(s);
                images.add(image);
            }
            RouteRequest request = new RouteRequest.RouteRequestBuilder()
                    .setUrl("/moment/images/view")
                    .putParam("initIndex", TextUtils.isEmpty(src) ? 0 : listSrc.indexOf(src))
                    .putParam("images", images)
                    .putParam("action", "save").build();
            Router.getInstance().open(context, request);
        }
    }
}
