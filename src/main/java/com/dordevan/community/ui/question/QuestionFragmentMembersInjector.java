package com.dordevan.community.ui.question;

import wb.BaseParentingApplication;

public abstract class QuestionFragmentMembersInjector {
    /**
     * Plain field store with no null check; the field must stay package-visible.
     */
    public static void injectDependency(CommunityQuestionFragment fragment, BaseParentingApplication application) {
        fragment.application = application;
    }
}
