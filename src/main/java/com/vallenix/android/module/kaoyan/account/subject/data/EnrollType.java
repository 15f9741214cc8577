package com.vallenix.android.module.kaoyan.account.subject.data;

/**
 * Kind of an enrollment entry. The id is the candidate id the server lists the entries under;
 * SUBJECT is the root list, whose entries carry the ids of the other kinds.
 */
public enum EnrollType {
    SUBJECT(0),
    COMMON(1),
    UNION(2),
    UNCERTAIN_MAJOR(3),
    UNCERTAIN_SCHOOL(4);

    private final int id;

    EnrollType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The kind a root entry opens, by its id; null when the id names no kind.
     */
    public static EnrollType getType(EnrollQuiz quiz) {
        if (quiz == null) return null;
        for (EnrollType type : values()) {
            if (type != SUBJECT && String.valueOf(type.id).equals(quiz.getId())) {
                return type;
            }
        }
        return null;
    }
}
