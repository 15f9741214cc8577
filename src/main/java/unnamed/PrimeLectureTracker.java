/*
 * Sends analytics events for the prime lecture home page. logHomeVisit must run first: it tracks
 * the visit and stores the lecture in a view model scoped to the FragmentActivity. Later click and
 * exposure events reach that view model through the activity of the given context or view and
 * attach the lecture's id, title and course. With no FragmentActivity or no stored lecture, they
 * send nothing.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.module.jingpinban.common.PrimeLecture;

public class PrimeLectureTracker {
	public static void trackExposure(View view, final String contentName) {
		// Registers a callback with ExposureTracker for this view, passing 300 through; each
		// callback logs one exposure event.
		ExposureTracker.forView(view).register(
				view,
				v -> onExposureClick(contentName, v),
				300
		);
	}

	private static void onExposureClick(String contentName, View view) {
		logExposure(view.getContext(), contentName);
	}

	private static void logExposure(Context context, String contentName) {
		EventPropertyBuilder tracker = findTracker(context);
		if (tracker == null) {
			return;
		}
		tracker
				.put("element_content", contentName)
				.put("current_page", "primelecture.home")
				.track("fb_prime_exposure");
	}

	public static void logClick(Context context, String contentName) {
		EventPropertyBuilder tracker = findTracker(context);
		if (tracker == null) {
			return;
		}
		tracker
				.put("element_content", contentName)
				.put("current_page", "primelecture.home")
				.track("fb_prime_click");
	}

	public static void logHomeVisit(FragmentActivity activity, PrimeLecture primeLecture) {
		// Stores the lecture in the activity-scoped view model for later events
		ViewModelProvider provider = new ViewModelProvider(activity,
				new PrimeLectureFactory(primeLecture));
		// The provider returns an existing model if there is one and uses the factory only on
		// first creation, so the lecture is assigned explicitly to replace any earlier one.
		provider.get(PrimeLectureViewModel.class).lecture = primeLecture;
		// With no lecture the visit is tracked without properties, and later click and exposure
		// events for this activity are skipped.
		if (primeLecture == null) {
			EventPropertyBuilder.obtain().track("fb_prime_home");
		} else {
			buildLectureParams(primeLecture).track("fb_prime_home");
		}
	}

	private static EventPropertyBuilder findTracker(Context context) {
		Activity activity = ContextUtils2.findActivity(context);
		if (!(activity instanceof FragmentActivity)) {
			return null;
		}
		// The null-lecture factory only matters when no model exists yet; that fresh model has no
		// lecture, so null is returned.
		ViewModelProvider provider = new ViewModelProvider((FragmentActivity) activity,
				new PrimeLectureFactory(null));
		PrimeLectureViewModel viewModel = provider.get(PrimeLectureViewModel.class);
		if (viewModel.lecture == null) {
			return null;
		}
		return buildLectureParams(viewModel.lecture);
	}

	private static EventPropertyBuilder buildLectureParams(PrimeLecture primeLecture) {
		EventPropertyBuilder tracker = EventPropertyBuilder.obtain();
		tracker
				.put("primeleture_id", primeLecture.getId());
		// The id is always added; the title is added only when the lecture is present, and the
		// course title only when the course is present too.
		if (primeLecture.getLecture() != null) {
			tracker.put("primeleture_title", primeLecture.getLecture().getTitle());
			if (primeLecture.getLecture().getCourse() != null) {
				tracker.put("ke_course", primeLecture.getLecture().getCourse().getTitle());
			}
		}
		return tracker;
	}

	static class PrimeLectureViewModel extends ViewModel {
		public PrimeLecture lecture;

		/**
		 * The private constructor leaves PrimeLectureFactory as the way the provider builds this
		 * model.
		 */
		private PrimeLectureViewModel() {
		}
	}

	static class PrimeLectureFactory implements ViewModelProvider.Factory {
		private final PrimeLecture lecture;
		public PrimeLectureFactory(PrimeLecture lecture) {
			this.lecture = lecture;
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T extends ViewModel> T create(Class<T> modelClass) {
			PrimeLectureViewModel viewModel = new PrimeLectureViewModel();
			viewModel.lecture = lecture;
			return (T) viewModel;
		}
	}
}
