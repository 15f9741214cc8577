/*
 * Exercise state that keeps the user's answers in a map keyed by question position, starting at 0.
 * Completion checks walk that map while holding its lock. isAllQuestionsDone pairs each position
 * with the question types stored locally for the course, so the map keys must line up with that
 * list. getCorrectCount is valid only after submission.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.IExercise;
import com.vallenix.android.kyzz.logic.QuestionLogic;
import com.vallenix.android.kyzz.util.QuestionUtils;

import java.util.HashMap;
import java.util.Map;

public class Exercise extends BaseExercise implements IExercise {
	
	private int version; 
	private int elapsedTime;
	
	/**
	 * Shared monitor: every read that iterates this map synchronizes on it, and replacing the map
	 * through the setter changes which object is locked.
	 */
	private Map<Integer, UserAnswer> userAnswers = new HashMap<Integer, UserAnswer>();
	
	private int finishCount;

	private Sheet sheet;
	
	private long currentTime;
	
	private int correctCount;

	private int quizId;
	
	// 仅已提交的练习可取
	public int getCorrectCount() {
		if(!isSubmitted()) throw new RuntimeException("It is not a FinishedExerciseVO");
		return this.correctCount;
	}
	
	// 答题总用时
	public int getTotalTime() {
		// Example: answers with times 30 and 45 give 75; a null map gives 0.
		int total = 0;
		if (userAnswers == null) {
			return total;
		}
		synchronized (userAnswers) {			
			for(UserAnswer answer : userAnswers.values()) {
				total += answer.getTime();
	        }
		}
		return total;
	}
	
	// 所有可作答的题目都写完答案
	@Override
	public boolean isAllQuestionsDone(int courseId) {
		if(userAnswers == null) {
			return false;
		}
		int questionTypes[] = QuestionLogic.getInstance()
				.getExerciseQuestionTypeFromLocal(courseId,
						getId());
		synchronized (userAnswers) {
			// Only answerable types need an answer. Example: with types at positions 0 to 2, where
			// position 1 is not answerable, only positions 0 and 2 need done answers. An empty
			// type list yields true.
			for (int i = 0; i < questionTypes.length; i++) {
				if (QuestionUtils.isAnswerable(questionTypes[i])) {
					UserAnswer answer = userAnswers.get(i);
					if (answer == null || !answer.isDone()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	// 有任意一道题目写完答案即可
	@Override
	public boolean isAnyQuestionDone() {
		if(userAnswers == null) {
			return false;
		}
		synchronized (userAnswers) {
			for(UserAnswer answer : userAnswers.values()) {
				if(answer.isDone()) {
					return true;
				}
	        }
		}
		return false;
	}
	
	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Returns the live map, so callers that iterate it should lock on it as this class does.
	 */
	public Map<Integer, UserAnswer> getUserAnswers() {
		synchronized (userAnswers) {
			return userAnswers;
		}
	}

	/**
	 * A null argument throws NullPointerException at the synchronized statement.
	 */
	public void setUserAnswers(Map<Integer, UserAnswer> userAnswers) {
		synchronized (userAnswers) {
			this.userAnswers = userAnswers;
		}
	}

	public int getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(int time) {
		this.elapsedTime = time;
	}
	
    public Sheet getSheet() {
        return sheet;
    }

    public void setSheet(Sheet sheet) {
        this.sheet = sheet;
    }
	
	public int getFinishCount() {
		return finishCount;
	}

	public void setFinishCount(int finishCount) {
		this.finishCount = finishCount;
	}
	
    public int getQuizId() {
    	return quizId;
    }
    
}
