package com.vallenix.android.gwy.mkjxk.data;

/**
 * A re-sit paper built from one of the user's own exam sheets; shown in the same list as
 * {@link JamResitPaper}, and its PDF is opened by sheet.
 */
public class JamPersonalResitPaper extends JamResitPaper {
    public String tikuPrefix;
    public int sheetId;
}
