package com.dordevan.community.ui.question;

/**
 * Implemented by the object r0() returns; injectOnce casts to this type.
 */
public interface QuestionFragmentInjector {
    void inject(CommunityQuestionFragment fragment);
}
