/*
 * Models one node in a tree of positions, with a long id, a string id, a name, a hasMore flag and
 * child nodes of the same type. Each value may arrive in the position-prefixed field or in the
 * plain id, idStr or name field. Getters prefer the prefixed field and fall back to the plain one,
 * and setters write both so the two stay equal. The Parcel form writes every field and recurses
 * into the children.
 */
package com.vallenix.android.gwy.mkds.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.StringUtils;

public class JamEnrollPositionMeta extends BaseData implements Parcelable {
    private long positionId;
    private String positionIdStr;
    private String positionName;
    private boolean hashMore;

    // 未设置position*字段时的备用值
    private long id;
    private String idStr;
    private String name;

    private List<JamEnrollPositionMeta> children;

    /**
     * 0 is treated as unset: positionId 0 with id 35 returns 35, and positionId 12 returns 12
     * whatever id holds. A real id of 0 therefore cannot be told apart from an unset one.
     */
    public long getPositionId() {
        return 0 == positionId ? id : positionId;
    }

    public void setPositionId(long positionId) {
        // The chained assignment fills both fields, so the getter returns the same value whichever
        // branch it takes.
        this.positionId =  this.id = positionId;
    }

    public String getPositionIdStr() {
        // When StringUtils.isEmpty reports positionIdStr empty, idStr is returned, and it may
        // itself be null.
        return !StringUtils.isEmpty(positionIdStr) ? positionIdStr : idStr;
    }

    public void setPositionIdStr(String positionIdStr) {
        this.positionIdStr = this.idStr = positionIdStr;
    }

    public String getPositionName() {
        return !StringUtils.isEmpty(positionName) ? positionName : name;
    }

    public void setPositionName(String positionName) {
        this.positionName = this.name = positionName;
    }

    public boolean isHasMore() {
        return hashMore;
    }

    public void setHasMore(boolean hashMore) {
        this.hashMore = hashMore;
    }

    public List<JamEnrollPositionMeta> getChildren() {
        return children;
    }

    public void setChildren(List<JamEnrollPositionMeta> children) {
        this.children = children;
    }

    public JamEnrollPositionMeta() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads in this same order; the boolean goes out as a single byte, 1
        // or 0.
        dest.writeLong(this.positionId);
        dest.writeLong(this.id);
        dest.writeString(this.positionIdStr);
        dest.writeString(this.idStr);
        dest.writeString(this.positionName);
        dest.writeString(this.name);
        dest.writeByte(this.hashMore ? (byte) 1 : (byte) 0);
        // writeTypedList calls writeToParcel on each child, so the whole subtree is written; a
        // null list is recorded and read back as null.
        dest.writeTypedList(this.children);
    }

    protected JamEnrollPositionMeta(Parcel in) {
        this.positionId = in.readLong();
        this.id = in.readLong();
        this.positionIdStr = in.readString();
        this.idStr = in.readString();
        this.positionName = in.readString();
        this.name = in.readString();
        this.hashMore = in.readByte() != 0;
        // Reuses this class's own CREATOR, so reading recurses once for each level of the tree.
        this.children = in.createTypedArrayList(CREATOR);
    }

    public static final Parcelable.Creator<JamEnrollPositionMeta> CREATOR = new Parcelable
            .Creator<JamEnrollPositionMeta>() {
        @Override
        public JamEnrollPositionMeta createFromParcel(Parcel source) {
            return new JamEnrollPositionMeta(source);
        }

        @Override
        public JamEnrollPositionMeta[] newArray(int size) {
            return new JamEnrollPositionMeta[size];
        }
    };
}
