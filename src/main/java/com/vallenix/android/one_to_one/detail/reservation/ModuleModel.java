/*
 * Holds one module of a reservation as parsed from JSON and the typed payload classes its raw data
 * can be decoded into. moduleType says which nested class fits moduleData, and getData turns the
 * stored JSON into that class on demand, as One2OneDetailActivity does with Exercise for exercise
 * modules. Exercise reads its report fields through a nested TikuExercise, which holds two
 * ExerciseInfo objects. Materials and BaseTheory hold lists of episode and document entries.
 * status tracks where the user stands in the module.
 */
package com.vallenix.android.one_to_one.detail.reservation;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.one_to_one.home.Lesson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.JsonUtils3;

public class ModuleModel extends BaseData {
	/**
	 * Values of moduleType. Each one picks the nested payload class to pass to getData. For
	 * example, TYPE_PRE_EXERCISE (10) and TYPE_POST_EXERCISE (30) are decoded as Exercise.
	 */
	public static final int TYPE_QUESTION = 5;
	public static final int TYPE_LESSON_EPISODE = 20;
	public static final int TYPE_PRE_EXERCISE = 10;
	public static final int TYPE_AIMED_EXERCISE = 60;
	public static final int TYPE_POST_EXERCISE = 30;
	public static final int TYPE_EXCLUSIVE_MATERIALS = 40;
	public static final int TYPE_BASE_THEORY = 50;
	public static final int TYPE_INTERVIEW_COMMENT = 80;
	public static final int TYPE_INTERVIEW_JAMS = 90;

	/**
	 * Values of status. The shown callers only test for equality with STATUS_FINISHED, so
	 * STATUS_CORRECTED (20) does not count as finished there.
	 */
	public static final int STATUS_LOCKED = 1;
	public static final int STATUS_UNLOCKED = 5;
	public static final int STATUS_FINISHED = 10;
	public static final int STATUS_CORRECTED = 20;

	private int index;
	/**
	 * Has no setter here. The activity moves the pager to the first visible module with this flag
	 * set.
	 */
	private boolean selected;
	private int moduleType;
	private String name;
	private String brief;
	private String progressHint;
	private int status;
	/**
	 * Kept as an untyped JSON tree so that one field can carry any payload shape. It is decoded
	 * only when getData is called.
	 */
	private JsonElement moduleData;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public int getModuleType() {
		return moduleType;
	}
	
	public String getName() {
		return name;
	}

	public String getBrief() {
		return brief;
	}

	public String getProgressHint() {
		return progressHint;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Returns null when no data was sent. Otherwise it re-serializes the tree to a string and
	 * parses it into clazz with JsonUtils3. Nothing is cached, so each call parses again and
	 * returns a new object. The caller must choose a class that matches moduleType.
	 */
	public <T> T getData(Class<T> clazz) {
		return moduleData == null ? null : JsonUtils3.fromJson(moduleData.toString(), clazz);
	}

	/**
	 * The protected constructor means only subclasses, or reflection-based parsing, create
	 * instances. type has no accessor in this class.
	 */
	public static class Data extends BaseData {
		private int type;

		protected Data() {}
	}

	public static class Question extends Data {
		private com.vallenix.android.one_to_one.detail.data.Question userQuestion;

		public com.vallenix.android.one_to_one.detail.data.Question getUserQuestion() {
			return userQuestion;
		}
	}

	public static class LessonEpisode extends Data {
		private Lesson lesson;

		public Lesson getLesson() {
			return lesson;
		}
	}

	/**
	 * getDataType and both report getters read through tikuExercise, so they need that object to
	 * be present in the parsed data. getTikuExercise returns the whole object, which the activity
	 * passes on when opening a report or an exercise.
	 */
	public static class Exercise extends Data {
		/**
		 * A dataType value that getDataType can be compared against.
		 */
		public static final int DATA_TYPE_SHENLUN = 10;

		private TikuExercise tikuExercise;
		private String lessonContentHint;

		public int getDataType() {
			return tikuExercise.dataType;
		}

		public ExerciseInfo getShenlunExerciseReport() {
			return tikuExercise.shenlunExercise;
		}

		public ExerciseInfo getExerciseReport() {
			return tikuExercise.exercise;
		}

		public String getLessonContentHint() {
			return lessonContentHint;
		}

		public TikuExercise getTikuExercise() {
			return tikuExercise;
		}
	}

	public static class Materials extends Data {
		/**
		 * Maps the JSON key additionalEpisodes to this field, and additionalDocuments to the field
		 * below.
		 */
		@SerializedName("additionalEpisodes")
		private List<EpisodeMaterial> episodeMaterials;
		@SerializedName("additionalDocuments")
		private List<DocumentMaterial> documentMaterials;

		public List<EpisodeMaterial> getEpisodeMaterials() {
			return episodeMaterials;
		}

		public List<DocumentMaterial> getDocumentMaterials() {
			return documentMaterials;
		}
	}

	public static class BaseTheory extends Data {
		private List<TheoryEpisode> theoryEpisodes;

		public List<TheoryEpisode> getTheoryEpisodes() {
			return theoryEpisodes;
		}
	}

	public static class InterviewComment extends Data {
		/**
		 * Values of interviewStatus. GO_TO_FINISH (5) falls numerically between LOCKED (1) and
		 * WAIT_REMARK (10), so code that compares ranges rather than exact values must take that
		 * into account.
		 */
		public static final int LOCKED = 1;
		public static final int WAIT_REMARK = 10;
		public static final int REMARKED = 20;
		public static final int OVER_TIME = 30;
		public static final int GO_TO_FINISH = 5;

		private String hint;
		private int interviewStatus;
		private long examTimeMils;
		private int exerciseId;
		private int totalQuestionNum;
		private String title;

		public int getExerciseId(){
			return this.exerciseId;
		}

		public String getTitle(){
			return this.title;
		}

		public long getExamTimeMils(){
			return this.examTimeMils;
		}

		public int getTotalQuestionNum(){
			return this.totalQuestionNum;
		}

		public String getHint() {
			return hint;
		}

		public int getInterviewStatus() {
			return interviewStatus;
		}
	}

	/**
	 * Extends BaseData directly rather than Data. It uses public fields and declares its own type
	 * and status fields instead of using getters.
	 */
	public static class InterviewJams extends BaseData {
		public String tikuPrefix;
		public String subTitle;
		public int status;
		public int type;
		public int userJamId;
	}

	/**
	 * dataType is stored next to two separate ExerciseInfo objects, shenlunExercise and exercise.
	 * Exercise exposes each one through its own getter.
	 */
	public static class TikuExercise extends BaseData{
		private int dataType;
		private ExerciseInfo shenlunExercise;
		private ExerciseInfo exercise;

		public int getDataType() {
			return dataType;
		}

		public ExerciseInfo getShenlunExercise() {
			return shenlunExercise;
		}

		public ExerciseInfo getExercise() {
			return exercise;
		}
	}

	/**
	 * id is stored but has no getter. Callers that need an identifier use tikuExerciseId, together
	 * with tikuPrefix and tikuCourseId.
	 */
	public static class ExerciseInfo extends BaseData {
		private int id;
		private long elapsedTime;
		private int correctCount;
		private int questionCount;
		private float score;
		private float qualifiedScore;
		private int tikuCourseId;
		private String tikuPrefix;
		private int tikuExerciseId;

		public long getElapsedTime() {
			return elapsedTime;
		}

		public int getCorrectCount() {
			return correctCount;
		}

		public int getQuestionCount() {
			return questionCount;
		}

		public float getScore() {
			return score;
		}

		public float getQualifiedScore(){
			return qualifiedScore;
		}

		public int getTikuCourseId(){
			return tikuCourseId;
		}

		public String getTikuPrefix(){
			return tikuPrefix;
		}

		public int getTikuExerciseId(){
			return tikuExerciseId;
		}
	}

	public static class DocumentMaterial extends BaseData {
		private int id;
		private String title;
		private String format;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getFormat() {
			return format;
		}
	}

	public static class EpisodeMaterial extends BaseData {
		private String title;
		private PrefixEpisode episode;

		public String getTitle() {
			return title;
		}

		public PrefixEpisode getEpisode() {
			return episode;
		}
	}

	public static class TheoryEpisode extends BaseData {
		private String title;
		private int episodeId;
		private PrefixEpisode episode;

		public String getTitle() {
			return title;
		}

		public int getEpisodeId() {
			return episodeId;
		}

		public PrefixEpisode getEpisode() {
			return episode;
		}
	}
}
