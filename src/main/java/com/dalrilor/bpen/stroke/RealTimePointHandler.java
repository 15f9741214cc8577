/*
 * Turns one real-time notification into points for BlueDelegate.notifyRealTimePointData. 5-byte
 * records follow a 2-byte header and are decoded in order with PenPacketParserLite. A leading page
 * code updates the handler's pageId and paperType and is echoed back through PenPacketSender as an
 * acknowledgement. The ack is sent when either value changed or the last ack is more than 500 ms
 * old.
 */
package com.dalrilor.bpen.stroke;

import android.content.Context;

import com.dalrilor.bpen.common.ByteUtil;
import com.dalrilor.bpen.common.Constants;
import com.dalrilor.bpen.delegate.BlueDelegate;
import com.dalrilor.bpen.model.PointData;
import com.dalrilor.bpen.parse.PenPacketParserLite;
import com.dalrilor.bpen.scan.PenPacketSender;

import java.util.ArrayList;
import java.util.List;

public class RealTimePointHandler {
    PenPacketSender sender;
    BlueDelegate delegate;
    int paperType;
    long pageId;
    /**
     * Time of the last ack in milliseconds; the starting value of -1 means the first page code is
     * always acknowledged.
     */
    long lastAckTime = -1;


    public RealTimePointHandler(Context context, PenPacketSender sender, BlueDelegate delegate){
        this.sender = sender;
        this.delegate = delegate;
    }

    public void onRealTimePacket(byte[] data){

        List<PointData> pointList = new ArrayList<PointData>();
        ArrayList<PointData> list = new ArrayList<PointData>();

        long time = System.currentTimeMillis() / 1000L;

        // Records start at offset 2, so a 17-byte packet gives records at 2, 7 and 12. Trailing
        // bytes too few to make a record are ignored.
        for(int i = 2; i <= data.length - 5; i = i + 5){
            PointData point = PenPacketParserLite.parsePoint(data, i);

            list.add(point);
        }

        // At least one record is required. A packet under 7 bytes leaves the list empty, and
        // get(0) throws IndexOutOfBoundsException.
        long p = list.get(0).getPress();

        if(Constants.FUNC_PAGE_NUM_HIGH_32BITS == p)
        {
            long preCodeID = pageId;
            long preType = paperType;

            // The second record's page id and paper type reflect the parser state after both
            // leading records. They replace the stored values unless that id is 0.
            if(list.get(1).getPage_id() > 0)
            {
                pageId = list.get(1).getPage_id();
                paperType = list.get(1).getPaper_type();
            }
            // Both leading records are dropped so they are not forwarded as points; this branch
            // needs at least two records.
            list.remove(0);
            list.remove(0);
            if(pageId != preCodeID || paperType != preType || (System.currentTimeMillis() - lastAckTime > 500)) {
                // The ack is the first header byte, then 0x0E, then the two code records copied
                // unchanged from data[2..11].
                byte[] ackData = new byte[12];
                ackData[0] = data[0];
                ackData[1] = 0x0E;
                System.arraycopy(data, 2, ackData, 2, 10);

                lastAckTime = System.currentTimeMillis();
                sender.send(ackData);
            }
        }
        else if(p >= Constants.FUNC_PAPER_TYPE_MIN && p <= Constants.FUNC_PAPER_TYPE_MAX)
        {
            long preCodeID = pageId;
            long preType = paperType;

            // Same rule with a single code record: its page id and type are taken unless the id is
            // 0.
            if(list.get(0).getPage_id() > 0)
            {
                pageId = list.get(0).getPage_id();
                paperType = list.get(0).getPaper_type();
            }
            list.remove(0);

            if(pageId != preCodeID || paperType != preType|| (System.currentTimeMillis() - lastAckTime > 500)){

                lastAckTime = System.currentTimeMillis();

                // Seven-byte ack: the header byte, 0x0E, and the single code record from
                // data[2..6].
                byte[] ackData = new byte[7];
                ackData[0] = data[0];
                ackData[1] = 0x0E;

                System.arraycopy(data, 2, ackData, 2, 5);
                sender.send(ackData);
            }
        }


        for(int i = 0; i < list.size(); i ++)
        {
            // Points below the reserve threshold are forwarded. Others are kept only when
            // they mark a stroke end, as a point built from that flag alone.
            if(list.get(i).getPress() < Constants.FUNC_RESERVE_START )
            {
                ByteUtil.convertCoordinate((long) list.get(i).getX());
                ByteUtil.convertCoordinate((long) list.get(i).getY());

                PointData point = new PointData(list.get(i).getPaper_type(),list.get(i).getPage_id(),list.get(i).getX(),list.get(i).getY(),
                        list.get(i).getPress(),list.get(i).isStroke_start(),list.get(i).getTime_stamp(),list.get(i).isIs_last());
                pointList.add(point);


            }
            else if(list.get(i).isIs_last()){
                PointData point = new PointData(list.get(i).isIs_last());
                pointList.add(point);
                pointList.size();
            }

        }

        // Called for every packet, even when no point passed the filter and the list is empty.
        delegate.notifyRealTimePointData(pointList);
    }


}
