package com.dordevan.community.ui.question;

/**
 * Implemented by the object generatedComponent() returns; injectOnce casts to this type.
 */
public interface QuestionFragmentInjector {
    void inject(CommunityQuestionFragment fragment);
}
