/*
 * Decodes one 5-byte record at data[start..start+4] into a PointData, and byte 0 selects the
 * record's kind. Pen records yield coordinates, pressure and a stroke-start flag, while code
 * records update the static paper type and page id. Every result carries the current paper type
 * and page id. This state lives in static fields shared by all callers and lasts across calls
 * until reset(), so records must be fed in stream order.
 */
package com.dalrilor.bpen.parse;

import com.dalrilor.bpen.common.ByteUtil;
import com.dalrilor.bpen.common.Constants;
import com.dalrilor.bpen.model.PointData;

public class PenPacketParser {
    static int paperType = 0;
    static long pageId = 0L;
    /**
     * Low two bits of byte 1 from the previous pen record, or -1 after a page code so that the
     * next pen record starts a stroke.
     */
    static int lastFlag = -1;
    /**
     * Set when a page code changed pageId; it forces the next pen record to start a stroke.
     */
    static boolean pendingFlag = false;



    public static PointData parsePoint(byte[] data, int start){
        PointData dataPoint = new PointData();

        int pressTmp = ByteUtil.toUnsignedInt(data[start + 0]);

        // at or above MIN_PRESSURE_VALUE it is pen tip data, below it a code packet
        if(pressTmp >= Constants.MIN_PRESSURE_VALUE){

            if(start + 3 > 512){
                ByteUtil.logData(data, " errordata ");
            }

            // x has 15 bits: bit 0 of byte 3, then byte 2, then the top six bits of byte 1. For
            // example, bytes 1..3 = 0x0D, 0x01, 0x03 give (1<<14)|(1<<6)|3 = 16451.
            int xTmp = ((ByteUtil.toUnsignedInt(data[start + 3]) & 1) << 14) | ByteUtil.toUnsignedInt(data[start + 2]) << 6 |
                    ByteUtil.toUnsignedInt(data[start + 1]) >> 2;
            dataPoint.setX(xTmp);

            // y takes the upper seven bits of byte 3, with byte 4 above them. Byte 3 = 0x03 and
            // byte 4 = 0x02 give 1|256 = 257.
            int yTmp = (ByteUtil.toUnsignedInt(data[start + 3]) & 0xFE) >> 1 | ByteUtil.toUnsignedInt(data[start + 4]) << 7;
            dataPoint.setY(yTmp);


            dataPoint.setPress(pressTmp);

            // A stroke starts when the two-bit flag differs from the last pen record's or a page
            // change is pending. With byte 1 = 0x0D the flag is 1, so it continues a stroke whose
            // previous flag was 1.
            if ((data[start + 1] & 3) == lastFlag && !pendingFlag) {
                dataPoint.setStroke_start(false);
            } else {
                dataPoint.setStroke_start(true);
            }

            lastFlag =  ByteUtil.toUnsignedInt(data[start + 1]) & 3;
            pendingFlag = false;

        }
        else{

            if(pressTmp >= Constants.FUNC_PAPER_TYPE_MIN && pressTmp <= Constants.FUNC_PAPER_TYPE_MAX){
                paperType = pressTmp;

                // Low 32 bits of the page id, read little-endian from bytes 1..4.
                long pageTmp = ((long)(data[start + 4] & 0xff) << 24) |
                        ((long)(data[start + 3] & 0xff) << 16) |
                        ((long)(data[start + 2] & 0xff) << 8) |
                            ((long)(data[start + 1] & 0xff) << 0);

                pendingFlag = true;

                // Only the low half is compared. On a change, pageId is replaced outright, which
                // clears its high half so that a following high-bits record can OR into it.
                if((pageId & 0xFFFFFFFFL) != pageTmp) {
                    pageId = pageTmp;
                    pendingFlag = true;
                }else{
                    pendingFlag = false;
                }

                lastFlag = -1;
            }else if(Constants.FUNC_PAGE_NUM_HIGH_32BITS == pressTmp){

                long pageTmp = ((long)(data[start + 4] & 0xff) << 24) |
                        ((long)(data[start + 3] & 0xff) << 16) |
                        ((long)(data[start + 2] & 0xff) << 8) |
                        ((long)(data[start + 1] & 0xff) << 0);

                pageTmp = pageTmp << 32;


                // Right after a low-half change the high half is zero, so OR fills it. Otherwise a
                // differing high half replaces the old one and the low half is kept.
                if (pendingFlag){

                    pageId |= pageTmp;
                }
                else if(pageTmp != (pageId & 0xFFFFFFFF00000000L))
                {
                    pageTmp |= (pageId & 0x00000000FFFFFFFFL);

                    pageId = pageTmp ;
                    pendingFlag = true;
                }
                else
                {
                    pendingFlag = false;
                }

                lastFlag = -1;

            }else if(Constants.FUNC_TIME_STAMEP == pressTmp){
                //时间戳数据

                int time_stamp = ByteUtil.bytesToInt(data[start + 4],data[start + 3],data[start + 2],data[start + 1]);
                //减去8*60*60秒
                dataPoint.setTime_stamp(time_stamp - 8*60*60);
                // lastFlag is left as it is, so a time stamp between pen records does not by
                // itself split a stroke.
                pendingFlag = false;
            }

        }
        dataPoint.setPaper_type(paperType);
        dataPoint.setPage_id(pageId);

        return dataPoint;
    }

    /**
     * Restores the starting values, so the first pen record after this call starts a stroke.
     */
    public static void reset(){
        PenPacketParser.paperType = 0;
        PenPacketParser.pageId = 0;
        PenPacketParser.lastFlag = -1;
        PenPacketParser.pendingFlag = false;
    }

}
