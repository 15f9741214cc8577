/*
 * Rebuilds a batch of stored pen data that arrives as numbered chunks, then decodes it and
 * delivers the points. Each chunk holds a header byte, a type byte, its index, the chunk count and
 * a payload, which is stored at index*16 in dataBuffer. Each ack sent through PenPacketSender
 * echoes a bitmap of the indices received. Once every index has arrived, PenPacketParser decodes
 * the buffer (its static state carries over between batches) and the points go to
 * BlueDelegate.notifyBatchPointData.
 */
package com.dalrilor.bpen.stroke;

import android.content.Context;

import com.dalrilor.bpen.common.ByteUtil;
import com.dalrilor.bpen.common.Constants;
import com.dalrilor.bpen.delegate.BlueDelegate;
import com.dalrilor.bpen.model.PointData;
import com.dalrilor.bpen.parse.PenPacketParser;
import com.dalrilor.bpen.scan.PenPacketSender;

import java.util.ArrayList;
import java.util.List;

public class StrokeAssembler {
    /**
     * Bit i is set once chunk i has arrived. The bound check keeps index at most 32, so the shift
     * fits in a long.
     */
    long pageBits = 0;
    int paperType = 0;
    int lastIndex = 0;
    int totalLength = 0;
    int lastLength = 0;
    PenPacketSender sender;
    BlueDelegate delegate;
    public byte[] dataBuffer = new byte[512];

    public StrokeAssembler(Context context, PenPacketSender sender, BlueDelegate delegate){
        this.sender = sender;
        this.delegate = delegate;
    }

    public void onDataPacket(byte[] data){

        if (data == null || data.length < 4) {
            return;
        }

        byte[] ackData = new byte[6];
        ackData[0] = data[0];
        ackData[1] = data[1];

        int type = ByteUtil.toInt(data[1]);
        int index = ByteUtil.toInt(data[2]);
        int max = ByteUtil.toInt(data[3]);

        // Rejects a chunk whose payload would run past the 512-byte buffer; index 31, for example,
        // leaves room for up to 16 bytes.
        if (index < 0 || index * 16 + (data.length - 4) > dataBuffer.length) {
            return;
        }

        // new Page start
        if (type != paperType){
            pageBits = 0;
            paperType = type;
            lastIndex = 0;
            totalLength = 0;
        }

        pageBits |= (1L << index);

        // ack carries the bitmap of received chunks
        byte[] bits = ByteUtil.longToBytes(pageBits);
        ByteUtil.putBytes(ackData, bits, 2);

        System.arraycopy(data, 4, dataBuffer, index * 16, data.length - 4);
        // notify ack
        if (index <= max -2 && lastIndex + 1 == index) {
            if(max == 1){
                sender.send(ackData);
            }
        }
        else
        {
            // Payload length of the acked chunk; for the final chunk this sets the size of the
            // buffer's tail.
            lastLength = data.length - 4;
            sender.send(ackData);
        }

        // The batch is complete when all max bits are set; for max 3 that is 0b111 = 7. A
        // single-chunk batch never completes here.
        if(pageBits == (1L << max) - 1 && max > 1) {
            totalLength = Math.min((max -1) * 16 + lastLength, dataBuffer.length);
            List<PointData> pointList = new ArrayList<PointData>();
            long timeStamp = System.currentTimeMillis() / 1000;
            // For max 3 with a 9-byte tail, totalLength is 41, which gives records at 0, 5, ...,
            // 35.
            for(int i = 0; i <= (totalLength - 5); i = i + 5){
                PointData point = PenPacketParser.parsePoint(dataBuffer, i);
                int x = point.getX();
                int y = point.getY();
                ByteUtil.convertCoordinate((long) x);
                ByteUtil.convertCoordinate((long) y);

                PointData data1 = new PointData(point.getPaper_type(),point.getPage_id(),point.getX(),point.getY(),point.getPress(),
                        point.isStroke_start(),point.getTime_stamp(),false);

                // a time stamp point replaces the current time
                if(point.getTime_stamp()> 0){
                    timeStamp = point.getTime_stamp();
                }

                // drop points below the minimum pressure
                if(point.getPress() >= Constants.MIN_PRESSURE_VALUE) {
                    pointList.add(data1);
                }


            }

            for(int i = 0;i < pointList.size();i++){
                // Every point gets the last time stamp found in the batch, or the current time in
                // seconds when there is none.
                pointList.get(i).setTime_stamp((int) timeStamp);
            }

            delegate.notifyBatchPointData(pointList);


        }

        // Kept for the in-order test on the next chunk; pageBits keeps its bits until the type
        // byte changes.
        lastIndex = index;
    }

}
