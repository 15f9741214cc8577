/*
 * Writes a bitmap as a PNG named with a random UUID into the share folder under DeviceInfo2's
 * storage directory. It returns the file's absolute path, or null on any exception.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class BitmapSaver {
    //使用FOS流，保存位图
    public static String saveBitmap(Bitmap bitmap) {
        try {
            File dir = new File(DeviceInfo2.getInstance().getStorageDir() + ZhaojiaoConstants.zjShareDir);
            if (dir.exists()) {
                // File.delete only removes an empty directory, so a folder that still holds images
                // stays; mkdirs then makes sure the folder exists.
                dir.delete();
            }
            dir.mkdirs();
            //保存的png的名字是随机UUID
            String storeName = UUID.randomUUID().toString() + ".png";
            //最终文件是当前目录加上图片名称
            File storePath = new File(dir, storeName);
            if (storePath.exists()) {
                storePath.delete();
            }
            //来一个从文件指向流
            FileOutputStream fOut = new FileOutputStream(storePath);
            try {
                //把位图的整个数组吐到文件
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                //fOut一些扫尾工作
                fOut.flush();
            } finally {
                fOut.close();
            }
            // The bitmap is recycled only after a successful write, so callers must not draw it
            // afterwards.
            bitmap.recycle();
            return storePath.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
