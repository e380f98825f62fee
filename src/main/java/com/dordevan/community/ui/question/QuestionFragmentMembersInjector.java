/*
 * Assigns the application directly to the fragment's field; there is no null check, so a null is
 * stored as is.
 */
package com.dordevan.community.ui.question;

import com.britezo.parenting.application.InjectableParentingApplication;

public abstract class QuestionFragmentMembersInjector {
    public static void injectDependency(CommunityQuestionFragment fragment, InjectableParentingApplication application) {
        fragment.application = application;
    }
}
