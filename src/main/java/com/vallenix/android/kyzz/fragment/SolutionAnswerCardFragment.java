package com.vallenix.android.kyzz.fragment;

/** The answer card of a solution screen: each cell shows whether the question was right. */
public class SolutionAnswerCardFragment extends BaseAnswerCardFragment {

    public static abstract class SolutionAnswerCardFragmentDelegate extends AnswerCardFragmentDelegate {
    }
}
