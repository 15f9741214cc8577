/*
 * Holds one lecture search result card: title, subtitle, price, sale text, tag chips, up to three
 * teacher avatars and a trial button. bindLecture fills the card from a GoodsCardInfo built from
 * the lecture and wires its click targets. Each target opens a screen through RouteNavigator and
 * then reports the click to the analytics helper, and the search keyword is carried into every
 * navigation call.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ui.FbFlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class LectureResultViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Three avatar slots, filled in the constructor from avatarIds in the same order.
	 */
	private ImageView[] avatarViews = new ImageView[3];
	private final int[] avatarIds = new int[] { R.id.avatar1, R.id.avatar2, R.id.avatar3 };

	private final ViewBinder viewFinder;
	public LectureResultViewHolder(ViewGroup parent) {
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ke_goods_item, parent, false));
		viewFinder = new ViewBinder(itemView);
		for (int i = 0; i < avatarIds.length; i++) {
			avatarViews[i] = (ImageView) viewFinder.findView(avatarIds[i]);
		}
	}

	public void bindLecture(Goods.ContentLecture contentLecture, String keyword) {
		bindLectureInfo(GoodsCardInfo.from(contentLecture), keyword);
		// The trial button is shown only for lectures that allow audition, and its click opens the
		// lecture detail tab, not the page the card click opens.
		viewFinder.setVisibility(R.id.trial, contentLecture.isCanAudition() ? View.VISIBLE : View.GONE).setOnClickListener(R.id.trial, v -> openLectureFromNav(keyword, contentLecture, v));
		itemView.setOnClickListener(v -> openLectureFromSearch(keyword, contentLecture, v));
	}

	private static void openLectureFromNav(String keyword, Goods.ContentLecture contentLecture, View v) {
		RouteNavigator.openLectureDetailTab(v.getContext(), keyword, contentLecture.getId(), "bottom_nav_lectures", 1);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private static void openLectureFromSearch(String keyword, Goods.ContentLecture contentLecture, View v) {
		// With no keyword, a card tap only records the click and opens nothing.
		if (TextUtils.isEmpty(keyword)) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}

		EventTracker.logEvent(20010015L);
		RouteNavigator.openLectureDetail(v.getContext(), keyword, contentLecture.getId(), "lecture_search");
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void bindLectureInfo(GoodsCardInfo info, String keyword) {
		// A null info returns before any view is touched.
		if (info == null) {
			return;
		}

		viewFinder
				.setText(R.id.title, info.getTitle())
				.setText(R.id.subtitle, info.getSubtitle())
				.setText(R.id.price_info, info.getPriceInfo())
				.setText(R.id.sale_info, info.getSaleInfo());

		bindTeachers(info.getTeachers(), keyword);
		FbFlowLayout tagFlowLayout = (FbFlowLayout) viewFinder.findView(R.id.tags);
		LectureSaleTextUtils.fillHighlightTags(tagFlowLayout, info.getTags());
	}

	/**
	 * Each of the three slots is set explicitly because holders are reused. For example, two
	 * teachers show slots 0 and 1 and hide slot 2, and a null or empty list hides all three;
	 * INVISIBLE keeps the hidden slots' space in the layout.
	 */
	private void bindTeachers(List<Teacher> teachers, String keyword) {
		for (int i = 0; i < avatarViews.length; i++) {
			ImageView avatarView = avatarViews[i];
			if (CollectionUtils2.isEmpty(teachers) || i >= teachers.size()) {
				avatarView.setVisibility(View.INVISIBLE);
				continue;
			}

			avatarView.setVisibility(View.VISIBLE);
			Teacher teacher = teachers.get(i);
			// The default avatar is shown both while loading and if loading fails.
			ImageLoader.with(avatarView).load(ApiImageUrls.getSmallThumbnailUrl(teacher.getAvatar()))
					.apply(((ImageOptions) new ImageOptions().placeholder(R.drawable.icon_teacher_avatar_default)).error(R.drawable.icon_teacher_avatar_default))
					.into(avatarView);
			// teacher is a fresh local on each pass of the loop, so each avatar opens its own
			// teacher.
			avatarView.setOnClickListener(v -> openTeacher(keyword, teacher, v));
		}
	}

	private static void openTeacher(String keyword, Teacher teacher, View v) {
		RouteNavigator.openTeacherEpisodes(v.getContext(), keyword, teacher);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
