/*
 * Extends AnswerSet with a flat answers list and changes its behavior according to that list.
 * While the list is null or empty, equals, isAnswered and isDone fall back to the AnswerSet
 * details; otherwise they work on the list alone. The constructor sets PICK_ARGUMENT_TYPE, but a
 * deserialized instance keeps the type found in the JSON.
 */
package com.vallenix.android.business.question.data.answer;

import java.util.List;

import unnamed.CollectionUtils2;

public class ArgumentAnswer extends AnswerSet {
	
	private List<Answer> answers;

	public ArgumentAnswer() {
		this.type = Answer.PICK_ARGUMENT_TYPE;
	}
	
	public void setAnswers(List<Answer> answers) {
    	this.answers = answers;
    }
    
	public List<Answer> getAnswers() {
    	return answers;
    }
	
	@Override
	public boolean equals(Object o) {
		if(isSuperType()) {
			return super.equals(o);
		}
		if( !(o instanceof ArgumentAnswer) ) {
			return false;
		}
		
		// Only this object's list chooses the mode, so an argument that holds a list never equals
		// a plain AnswerSet.
		ArgumentAnswer another = (ArgumentAnswer) o;
		List<Answer> thatAnswers = another.getAnswers();
		List<Answer> thisAnswers = getAnswers();
		if(CollectionUtils2.isNotEmpty(thisAnswers) && CollectionUtils2.isNotEmpty(thatAnswers)) {
			if(thisAnswers.size() != thatAnswers.size()) {
				return false;
			}
			
			// Compares the two lists by index. Two nulls at the same index match, but a null on
			// this side alone fails the comparison.
			for(int i = 0; i < thisAnswers.size(); i++) {
				if(thisAnswers.get(i) == null && thatAnswers.get(i) == null) continue;
				if(thisAnswers.get(i) == null || !thisAnswers.get(i).equals(thatAnswers.get(i))) {
					return false;
				}
			}
			return true;
		}
		
		if(CollectionUtils2.isEmpty(thisAnswers) && CollectionUtils2.isEmpty(thatAnswers)) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean isAnswered() {
	    if(isSuperType()) {
	        return super.isAnswered();
	    }
		List<Answer> thatAnswers = getAnswers();
		if(CollectionUtils2.isEmpty(thatAnswers)) {
			return false;
		} else {
			for(Answer item : thatAnswers) {
				if(item.isAnswered()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isDone() {
	    if(isSuperType()) {
	        return super.isDone();
	    }
		List<Answer> thatAnswers = getAnswers();
		if(CollectionUtils2.isEmpty(thatAnswers)) {
			return false;
		} else {
			for(Answer item : thatAnswers) {
				if(!item.isDone()) {
					return false;
				}
			}
		}
		return true;
	}

    /**
     * True when answers is null or empty; a true result selects the AnswerSet behavior.
     */
    private boolean isSuperType() {
        return CollectionUtils2.isEmpty(answers);
    }
}
