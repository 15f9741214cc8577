/*
 * Holds the four integers carried by an exercise QR code, decodes them from a Base64 string, and
 * serializes them to JSON through JsonUtils.
 */
package com.vallenix.android.module.scan;

import com.vallenix.android.common.exception.DecodeQrException;
import com.vallenix.android.network.IJsonable;

import unnamed.Base64Codec;
import unnamed.ByteUtils;
import unnamed.JsonUtils;

public class ExerciseQR implements IJsonable {

    public final int courseId;
    public final int version;
    public final int userId;
    public final int exerciseId;

    public ExerciseQR(int courseId, int version, int userId, int exerciseId) {
        this.courseId = courseId;
        this.version = version;
        this.userId = userId;
        this.exerciseId = exerciseId;
    }

    /**
     * Reads consecutive 4-byte ints at offsets 0, 4, 8 and 12 for courseId, version, userId and
     * exerciseId. Any Throwable from decoding or reading comes back wrapped in DecodeQrException,
     * so callers catch only that one type.
     */
    public static ExerciseQR decodeBase64(String base64Info) throws DecodeQrException {
        try {
            byte[] data = Base64Codec.decode(base64Info, 0);
            int courseId = ByteUtils.readInt(data, 0);
            int version = ByteUtils.readInt(data, 4);
            int userId = ByteUtils.readInt(data, 8);
            int exerciseId = ByteUtils.readInt(data, 12);
            return new ExerciseQR(courseId, version, userId, exerciseId);
        } catch (Throwable throwable) {
            throw new DecodeQrException(throwable);
        }
    }

    @Override
    public String writeJson() {
        return JsonUtils.toJson(this);
    }

    @Override
    public String toString() {
        // version is left out of this text form, so two codes that differ only by version print
        // the same.
        return "ExerciseQR [courseId="
                + courseId
                + ", userId="
                + userId
                + ", exerciseId="
                + exerciseId
                + "]";
    }

}
