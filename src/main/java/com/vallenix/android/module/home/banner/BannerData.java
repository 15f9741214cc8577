/*
 * Gson model for the banner response: one text banner plus a main list and a mini list, each list
 * wrapped together with a total count. The nested types are Parcelable. Each one writes its fields
 * in a fixed order, and its Parcel constructor reads them back in that same order. BannerData
 * itself is not Parcelable, and its list getters guard against a missing wrapper.
 */
package com.vallenix.android.module.home.banner;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class BannerData extends BaseData {

    /**
     * Gson fills this field from the JSON key bannerStringVO; the other fields use their own names
     * as keys.
     */
    @SerializedName(value = "bannerStringVO")
    private BannerString bannerString;

    private Banners banners;
    private Banners miniBanners;

    public BannerString getBannerString() {
        return bannerString;
    }

    public Banners getBanners() {
        return banners;
    }

    /**
     * Returns an immutable empty list when the wrapper is absent. A wrapper whose datas is missing
     * still yields null, so callers cannot assume a non-null result.
     */
    public List<Banner> getBannerDatas() {
        return banners != null ? banners.getDatas() : Collections.emptyList();
    }

    public Banners getMiniBanners() {
        return miniBanners;
    }

    /**
     * Same guard as getBannerDatas, applied to the mini banner wrapper.
     */
    public List<Banner> getMiniBannerDatas() {
        return miniBanners != null ? miniBanners.getDatas() : Collections.emptyList();
    }

    /**
     * Pairs a banner list with total exactly as the server sent it; total is never computed from
     * datas.size().
     */
    public static class Banners extends BaseData implements Parcelable {
        /**
         * Parcel.createTypedArrayList and Bundle reads use this to rebuild instances; Android
         * requires the static field to be named CREATOR.
         */
        public static final Creator<Banners> CREATOR = new Creator<Banners>() {
            @Override
            public Banners createFromParcel(Parcel parcel) {
                return new Banners(parcel);
            }

            @Override
            public Banners[] newArray(int size) {
                return new Banners[size];
            }
        };
        private int total;
        private List<Banner> datas;

        public int getTotal() {
            return total;
        }

        public List<Banner> getDatas() {
            return datas;
        }

        /**
         * Writes total and then the typed list, the order the Parcel constructor reads them;
         * swapping the two breaks reading.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(total);
            // A null list is written as a -1 length marker, which createTypedArrayList reads back
            // as null.
            dest.writeTypedList(datas);
        }

        @Override
        public int describeContents() {
            // Zero means the parcel carries no file descriptors.
            return 0;
        }

        public Banners() {
        }

        /**
         * Reads fields in the same order writeToParcel wrote them; each element is rebuilt through
         * Banner.CREATOR.
         */
        protected Banners(Parcel parcel) {
            total = parcel.readInt();
            datas = parcel.createTypedArrayList(Banner.CREATOR);
        }
    }

    /**
     * A single banner entry that Gson fills from JSON; the Parcel methods copy all twelve fields.
     */
    public static class Banner extends BaseData implements Parcelable {
        public static final Creator<Banner> CREATOR = new Creator<Banner>() {
            @Override
            public Banner createFromParcel(Parcel parcel) {
                return new Banner(parcel);
            }

            @Override
            public Banner[] newArray(int size) {
                return new Banner[size];
            }
        };
        private int id;
        private int courseSetId;
        private String content;
        private String imageUrl;
        private String url;
        private int urlTarget;
        private String redirectType;
        private int ordinal;
        private long createdTime;
        private long startTime;
        private long endTime;
        private int type;

        public int getId() {
            return id;
        }

        public int getCourseSetId() {
            return courseSetId;
        }

        public String getContent() {
            return content;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public int getUrlTarget() {
            return urlTarget;
        }

        public String getRedirectType() {
            return redirectType;
        }

        public int getOrdinal() {
            return ordinal;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getType() {
            return type;
        }

        /**
         * Writes the fields in declaration order, and each must be read back with the matching
         * call in the same sequence. For example, reading createdTime with readInt would shift
         * every later field.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(id);
            parcel.writeInt(courseSetId);
            parcel.writeString(content);
            parcel.writeString(imageUrl);
            parcel.writeString(url);
            parcel.writeInt(urlTarget);
            parcel.writeString(redirectType);
            parcel.writeInt(ordinal);
            parcel.writeLong(createdTime);
            parcel.writeLong(startTime);
            parcel.writeLong(endTime);
            parcel.writeInt(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Banner() {
        }

        /**
         * Mirror of writeToParcel; a new field must go at the same position in both methods.
         */
        protected Banner(Parcel parcel) {
            id = parcel.readInt();
            courseSetId = parcel.readInt();
            content = parcel.readString();
            imageUrl = parcel.readString();
            url = parcel.readString();
            urlTarget = parcel.readInt();
            redirectType = parcel.readString();
            ordinal = parcel.readInt();
            createdTime = parcel.readLong();
            startTime = parcel.readLong();
            endTime = parcel.readLong();
            type = parcel.readInt();
        }
    }

    /**
     * A single text banner with a link and an end time, parcelled in the order content, url,
     * endTime.
     */
    public static class BannerString extends BaseData implements Parcelable {
        public static final Creator<BannerString> CREATOR = new Creator<BannerString>() {
            @Override
            public BannerString createFromParcel(Parcel parcel) {
                return new BannerString(parcel);
            }

            @Override
            public BannerString[] newArray(int size) {
                return new BannerString[size];
            }
        };
        private String content;
        private String url;
        private long endTime;

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public long getEndTime() {
            return endTime;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeString(url);
            dest.writeLong(endTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public BannerString() {
        }

        /**
         * Reads the three fields in the order writeToParcel wrote them.
         */
        protected BannerString(Parcel parcel) {
            content = parcel.readString();
            url = parcel.readString();
            endTime = parcel.readLong();
        }
    }
}
