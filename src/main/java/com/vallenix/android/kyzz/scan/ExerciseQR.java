/*
 * Holds the four integers carried by an exercise QR code and can write itself as JSON.
 * decodeBase64 reads them from a Base64 string as four consecutive 4-byte integers.
 */
package com.vallenix.android.kyzz.scan;

import com.vallenix.android.common.exception.DecodeQrException;
import unnamed.Base64Codec;
import unnamed.ByteUtils;
import com.vallenix.android.json.IJsonable;
import com.vallenix.android.json.JsonMapper;

public class ExerciseQR implements IJsonable {
    public final int courseId;
    public final int version;
    public final int userId;
    public final int exerciseId;

    @Override
    public String writeJson() {
        return JsonMapper.toJson(this);
    }

    public ExerciseQR(int courseId, int version, int userId, int exerciseId) {
        this.courseId = courseId;
        this.version = version;
        this.userId = userId;
        this.exerciseId = exerciseId;
    }

    /**
     * Byte layout: offset 0 holds the course id, 4 the version, 8 the user id and 12 the exercise
     * id, so the decoded data needs at least 16 bytes. Any error from decoding or reading is
     * wrapped in DecodeQrException.
     */
    public static ExerciseQR decodeBase64(String s) throws DecodeQrException {
        int courseId;
        int userId;
        int exerciseId;
        int version;

        try {
            byte[] data = Base64Codec.decode(s, 0);
            courseId = ByteUtils.readInt(data, 0);
            version = ByteUtils.readInt(data, 4);
            userId = ByteUtils.readInt(data, 8);
            exerciseId = ByteUtils.readInt(data, 12);
            return new ExerciseQR(courseId, version, userId, exerciseId);
        } catch (Throwable t) {
            throw new DecodeQrException(t);
        }
    }

    @Override
    public String toString() {
        return "ExerciseQR [courseId=" + courseId + ", userId=" + userId + ", exerciseId=" + exerciseId + "]";
    }

}
