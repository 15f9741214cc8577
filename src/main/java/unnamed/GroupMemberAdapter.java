/*
 * Draws each group member row: a section header or divider, an avatar, a role badge, name and ID,
 * and a muted label. The list order set by the caller drives the header logic, because each row
 * compares its first character with the one before it. Through SectionIndexer, each member's first
 * character serves as its section number. One ViewHolder is built per inflated row and kept in the
 * view tag, so recycled rows skip the findViewById lookups.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.timchat.model.GroupMemberProfile;
import com.vallenix.android.im.timchat.ui.customview.RoundTextView;

import java.util.Calendar;
import java.util.List;

/**
 * 群组成员适配器
 * 主要是显示用
 */
public class GroupMemberAdapter extends ArrayAdapter<GroupMemberProfile> implements SectionIndexer {

    /**
     * There are 27 colours: one per letter A–Z, in order, then a fallback as the last entry. Index
     * = letter − 'A', so 'C' maps to index 2 and anything else uses index 26.
     */
    public static final int[] AVATAR_COLORS = {
            R.color.avatar_a,
            R.color.avatar_b,
            R.color.avatar_c,
            R.color.avatar_d,
            R.color.avatar_e,
            R.color.avatar_f,
            R.color.avatar_g,
            R.color.avatar_h,
            R.color.avatar_i,
            R.color.avatar_j,
            R.color.avatar_k,
            R.color.avatar_l,
            R.color.avatar_m,
            R.color.avatar_n,
            R.color.avatar_o,
            R.color.avatar_p,
            R.color.avatar_q,
            R.color.avatar_r,
            R.color.avatar_s,
            R.color.avatar_t,
            R.color.avatar_u,
            R.color.avatar_v,
            R.color.avatar_w,
            R.color.avatar_x,
            R.color.avatar_y,
            R.color.avatar_z,
            R.color.avatar_else
    };
    /**
     * This field and currentView only hold the row being built in the current getView call, and
     * each call overwrites them.
     */
    private ViewHolder holder;
    private View currentView;
    /**
     * Layout given to the constructor and inflated for every new row.
     */
    private int layoutResId;

    public GroupMemberAdapter(Context context, int resId, List<GroupMemberProfile> contacts) {
        super(context, resId, contacts);
        layoutResId = resId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder in its tag from the first inflation.
        if (convertView != null) {
            currentView = convertView;
            holder = (ViewHolder) currentView.getTag();
        } else {
            // New rows get all child views looked up once and stored in the tag, so later reuse
            // skips the searches.
            currentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            holder = new ViewHolder();
            holder.typeLabel = (TextView) currentView.findViewById(R.id.type_label);
            holder.divider = currentView.findViewById(R.id.divider);
            holder.textAvatar = (RoundTextView) currentView.findViewById(R.id.text_avatar);
            holder.imageAvatar = (ImageView) currentView.findViewById(R.id.image_avatar);
            holder.positionLabel = (TextView) currentView.findViewById(R.id.position_label);
            holder.nameView = (TextView) currentView.findViewById(R.id.name);
            holder.idView = (TextView) currentView.findViewById(R.id.id);
            holder.descriptionView = (TextView) currentView.findViewById(R.id.description);
            currentView.setTag(holder);
        }

        // Row 0 always gets the fixed owner/admin header, whatever its first character.
        GroupMemberProfile item = getItem(position);
        /// 显示分组tag，设置分割线
        if (position == 0) {
            // 群主放在第一个位置
            holder.typeLabel.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
            holder.typeLabel.setText("群主、管理员");
        } else {
            // Example: if the previous member's first character is 'B' and this one's is 'C', the
            // header shows "C"; if both are 'C', only the divider shows.
            GroupMemberProfile previous = getItem(position - 1);
            // 这一个第一个字母和上一个不同，说明是这个组首次出现
            if (item.getFirstChar() != previous.getFirstChar()) {
                holder.typeLabel.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
                holder.typeLabel.setText(String.valueOf(item.getFirstChar()));
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.typeLabel.setVisibility(View.GONE);
            }
        }
        // 显示头像
        if (StringUtils.isEmpty(item.getAvatarUrl())) {
            // 没有头像，显示名字首字母、背景颜色
            holder.textAvatar.setVisibility(View.VISIBLE);
            // The text avatar shows the first character of the name, or nothing if the name is
            // empty, over a colour picked from the first character.
            holder.imageAvatar.setVisibility(View.GONE);
            holder.textAvatar.setText(StringUtils.isEmpty(item.getName()) ? "" : String.valueOf(item.getName().charAt(0)));
            // '#' goes straight to the fallback colour in the last slot.
            if (item.getFirstChar() == '#') {
                holder.textAvatar.setBackgroundColor(currentView.getResources().getColor(AVATAR_COLORS[AVATAR_COLORS.length - 1]));
            } else if (item.getFirstChar() == '@') {
                // 字符串转为拼音，取第一个字符
                String pyStr = PinyinConverter.toPinyin(item.getName()).substring(0, 1);
                // The colour comes from the first pinyin letter only when it is a Latin letter;
                // otherwise the fallback is used. Example: pinyin "zhang" gives "z", then "Z",
                // then index 25.
                if (pyStr.matches("[A-Za-z]")) {
                    holder.textAvatar.setBackgroundColor(currentView.getResources().getColor(AVATAR_COLORS[pyStr.toUpperCase().charAt(0) - 'A']));
                } else {
                    holder.textAvatar.setBackgroundColor(currentView.getResources().getColor(AVATAR_COLORS[AVATAR_COLORS.length - 1]));
                }
            } else {
                // Any other first character is taken to be an uppercase A–Z letter, for example
                // 'D' − 'A' = 3.
                holder.textAvatar.setBackgroundColor(currentView.getResources().getColor(AVATAR_COLORS[item.getFirstChar() - 'A']));
            }
        } else {
            holder.textAvatar.setVisibility(View.GONE);
            holder.imageAvatar.setVisibility(View.VISIBLE);
            // With an avatar URL, the image is loaded into a circle crop and the default user
            // avatar shows while it loads.
            ImageLoader.with(holder.imageAvatar).load(item.getAvatarUrl())
                    .apply(new ImageOptions().circleCrop().placeholder(R.drawable.user_avatar_default))
                    .into(holder.imageAvatar);
        }
        //显示群内角色
        if (item.getRole() == 400) {
            // Role 400 gets the yellow owner badge and role 300 the purple admin badge; any other
            // role hides the badge.
            holder.positionLabel.setVisibility(View.VISIBLE);
            holder.positionLabel.setText("群    主");
            holder.positionLabel.setBackgroundResource(R.drawable.btn_round_yellow);
        } else if (item.getRole() == 300) {
            holder.positionLabel.setVisibility(View.VISIBLE);
            holder.positionLabel.setText("管理员");
            holder.positionLabel.setBackgroundResource(R.drawable.btn_round_purple);
        } else {
            holder.positionLabel.setVisibility(View.GONE);
        }
        holder.nameView.setText(item.getName());
        // The ID text is set first, and a non-empty student number then replaces it.
        holder.idView.setText(String.format("(ID:%s)", item.getIdentify()));
        // 显示填写的学号
        if (StringUtils.isNotEmpty(item.getStuNumber())) {
            holder.idView.setText(String.format("(学号:%s)", item.getStuNumber()));
        }

        // 禁言时间不为0，并且当前时间小于禁言时间，显示“已禁言”
        if (item.getQuietTime() != 0 && item.getQuietTime() > Calendar.getInstance().getTimeInMillis() / 1000) {
            // Quiet time is compared with the current time in seconds (milliseconds / 1000).
            // Example: a quiet time of 1,000,500 against a current 1,000,000 shows the label,
            // while 0 always hides it.
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText("已禁言");
        } else {
            holder.descriptionView.setVisibility(View.GONE);
        }

        return currentView;
    }


    @Override
    public int getSectionForPosition(int position) {
        // The section number is the character code of the member's first character, so 'A' maps to
        // 65.
        GroupMemberProfile item = getItem(position);
        return item.getFirstChar();
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans linearly from the top and returns the first member whose first character equals
        // the section code, or −1 if none matches.
        for (int i = 0; i < getCount(); i++) {
            GroupMemberProfile item = getItem(i);
            if (item.getFirstChar() == section)
                return i;
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Caches a row's child views. It is created once per inflated row and reused through the view
     * tag.
     */
    public class ViewHolder {
        public TextView typeLabel;
        public View divider;
        public RoundTextView textAvatar;
        public ImageView imageAvatar;
        public TextView positionLabel;
        public TextView nameView;
        public TextView idView;
        public TextView descriptionView;
    }
}
