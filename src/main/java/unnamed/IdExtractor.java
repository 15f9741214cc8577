package unnamed;

import com.vallenix.android.common.util.IdUtils;

/**
 * Gives the id of a stored row, so rows read by id can be put back in the order asked for; the
 * same role as {@link IdUtils.IdStripper}, which it serves as.
 */
public interface IdExtractor extends IdUtils.IdStripper<Object> {

    int getId(Object object);

    @Override
    default int strip(Object entity) {
        return getId(entity);
    }
}
