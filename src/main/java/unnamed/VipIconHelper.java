/*
 * Shows a badge for a user type: 2 is official, 3 is teacher and 4 is core.
 */
package unnamed;

import android.widget.ImageView;

import com.vallenix.android.moment.R;

public class VipIconHelper {
  public static void setVipIcon(ImageView imageView, int userType) {
    switch (userType) {
      case 2:
        imageView.setImageResource(R.drawable.moment_vip_official);
        break;
      case 3:
        imageView.setImageResource(R.drawable.moment_vip_teacher);
        break;
      case 4:
        imageView.setImageResource(R.drawable.moment_vip_core);
        break;
      default:
        // Any other type clears the image, so an ImageView reused for another user does not keep a
        // previous badge.
        imageView.setImageBitmap(null);
    }
  }
}
