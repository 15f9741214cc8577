/*
 * Binds inherited DbBean fields to the ORMLite table "question_mark" and adds no fields of its
 * own.
 */
package com.vallenix.android.module.shenlun.storage.db.table;

import com.j256.ormlite.table.DatabaseTable;

import unnamed.DbBean;

@DatabaseTable(tableName = "question_mark")
public class QuestionMarkBean extends DbBean {
}
