/*
 * Holds a reservation's detail response: share settings, the list of modules, the reservation
 * summary and a recommended plan. The activity renders the header from the summary, builds its
 * pages from the modules, and uses shareId and supportShare to offer sharing.
 */
package com.vallenix.android.one_to_one.detail.reservation;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.one_to_one.home.Lesson;
import com.vallenix.android.one_to_one.home.ReservationSummary;
import com.vallenix.android.one_to_one.lecture.planintro.PlanTask;
import com.vallenix.android.one_to_one.lecture.planintro.TaskChapter;

import java.util.List;

public class ReservationDetail extends BaseData {
	private boolean supportShare;
	private String shareId;
	private List<ModuleModel> modules;
	private ReservationSummary reservation;
	private RecommendPlan recommendPlan;

	public String getShareId() {
		return shareId;
	}

	public boolean isSupportShare() {
		return supportShare;
	}

	public List<ModuleModel> getModules() {
		return modules;
	}

	/**
	 * Delegates to the summary, so it needs reservation to be present. The activity calls it on
	 * every render.
	 */
	public Lesson getLesson() {
		return reservation.getLesson();
	}

	public ReservationSummary getReservation() {
		return reservation;
	}

	public RecommendPlan getRecommendPlan() {
		return recommendPlan;
	}

	/**
	 * Groups a plan template id with its learning tasks and task chapters. Each is returned as
	 * stored.
	 */
	public static class RecommendPlan extends BaseData {
		private int templateId;
		private List<PlanTask> learningTasks;
		private List<TaskChapter> taskChapters;

		public int getTemplateId() {
			return templateId;
		}

		public List<PlanTask> getLearningTasks() {
			return learningTasks;
		}

		public List<TaskChapter> getTaskChapters() {
			return taskChapters;
		}
	}
}
