/*
 * Decodes one 5-byte record the same way as PenPacketParser, but with its own static state that
 * lasts until reset(). It differs in five ways. Pressure is set for every record, so callers can
 * read the code from getPress(). A paper-type record keeps lastFlag. Each high-bits record passes
 * the page id through ByteUtil.convertPageId. The time stamp is taken without an offset. Any other
 * code marks the point as last.
 */
package com.dalrilor.bpen.parse;

import com.dalrilor.bpen.common.ByteUtil;
import com.dalrilor.bpen.common.Constants;
import com.dalrilor.bpen.model.PointData;

public class PenPacketParserLite {
    static int paperType = 0;
    static long pageId = 0;
    static int lastFlag = -1;
    static boolean pendingFlag = false;

    public static PointData parsePoint(byte[] data, int start){
        PointData dataPoint = new PointData();
        int pressTmp = (ByteUtil.toUnsignedInt(data[start + 0]));
        // Set before branching, so code records also report their code as pressure;
        // RealTimePointHandler relies on this.
        dataPoint.setPress(pressTmp);

        if(pressTmp >= Constants.MIN_PRESSURE_VALUE){

            int xTmp = ((ByteUtil.toUnsignedInt(data[start + 3]) & 1) << 14) | ByteUtil.toUnsignedInt(data[start + 2]) << 6 |
                    ByteUtil.toUnsignedInt(data[start + 1]) >> 2;
            dataPoint.setX(xTmp);

            int yTmp = (ByteUtil.toUnsignedInt(data[start + 3]) & 0xFE) >> 1 | ByteUtil.toUnsignedInt(data[start + 4]) << 7;
            dataPoint.setY(yTmp);

            dataPoint.setPress(pressTmp);

            if((data[start + 1] & 3) == lastFlag && !pendingFlag){
                dataPoint.setStroke_start(false);
            }else{
                dataPoint.setStroke_start(true);
            }

            lastFlag =  ByteUtil.toUnsignedInt(data[start + 1]) & 3;

            pendingFlag = false;

        }else if(pressTmp >= Constants.FUNC_PAPER_TYPE_MIN && pressTmp <= Constants.FUNC_PAPER_TYPE_MAX){

            paperType = pressTmp;

            long pageTmp = ((long)(data[start + 4] & 0xff) << 24) |
                    ((long)(data[start + 3] & 0xff) << 16) |
                    ((long)(data[start + 2] & 0xff) << 8) |
                    ((long)(data[start + 1] & 0xff) << 0);

            // Replacing pageId on a low-half change clears its high half, ready for the high-bits
            // record to fill.
            if((pageId & 0xFFFFFFFFL) != pageTmp){
                pageId = pageTmp;
                pendingFlag = true;
            }else{
                pendingFlag = false;
            }

        }else if(Constants.FUNC_PAGE_NUM_HIGH_32BITS == pressTmp){

            long pageTmp = ((long)(data[start + 4] & 0xff) << 24) |
                    ((long)(data[start + 3] & 0xff) << 16) |
                    ((long)(data[start + 2] & 0xff) << 8) |
                    ((long)(data[start + 1] & 0xff) << 0);

            pageTmp = pageTmp << 32;

            if(pendingFlag){
               pageId = (pageId | pageTmp);
            }else if(pageTmp != (pageId & 0xFFFFFFFF00000000L)){

                // The compound assignment clears the high half of pageId before the new high half
                // is ORed in.
                long result = pageId &= 0x00000000FFFFFFFFL;
                pageId = (result | pageTmp);

                pendingFlag = true;
            }else{
                pendingFlag = false;
            }

            // Runs on every high-bits record, whichever branch was taken, and later comparisons
            // see the converted value.
            pageId = ByteUtil.convertPageId(pageId);

        }else if(Constants.FUNC_TIME_STAMEP == pressTmp){
            //时间戳数据
            int timeStemp = ((data[start + 4] & 0xff) << 24 | (data[start + 3] & 0xff) << 16 | (data[start + 2] & 0xff) << 8
                    | (data[start + 1] & 0xff) << 0);
            // Bytes 1..4 are read little-endian; for example 0x10, 0x00, 0x00, 0x00 gives 16.
            dataPoint.setTime_stamp(timeStemp);
            pendingFlag = false;
        }
        else{

            // Any code below the pressure threshold that matches none of the kinds above ends a
            // stroke. The point is flagged last, and the next pen record starts a new stroke.
            dataPoint.setIs_last(true);
            lastFlag = -1;
        }

        dataPoint.setPaper_type(paperType);
        dataPoint.setPage_id(pageId);

        int current_x = dataPoint.getX();

        return dataPoint;
    }

    public static void reset(){
        PenPacketParserLite.paperType = 0;
        PenPacketParserLite.pageId = 0;
        PenPacketParserLite.lastFlag = -1;
        PenPacketParserLite.pendingFlag = false;
    }
}
