package com.dordevan.community.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R
import com.dordevan.community.data.model.CommunityHomeResponse
import com.dordevan.community.data.model.ui.CommunityUi
import homecontent.CommunityHomeFragmentContent
import homecontent.CommunityHomeFragmentTab
import javax.inject.Inject

/**
 * The community home screen: the inbox and "your posts" lists from community/home, with a badge on
 * each tab counting the questions not opened yet. The first load shows [UiState.Loading]; later
 * loads (on every start, on pull to refresh) keep the lists on screen while [isRefreshing].
 */
class HomeViewModel @Inject constructor(
    private val restService: OviaRestService
) : AbstractViewModel() {

    private val refreshing = mutableStateOf(false)

    private var response: CommunityHomeResponse? = null
    private val unopened = mutableSetOf<Int>()

    fun isRefreshing(): Boolean = refreshing.value

    fun setRefreshing(isRefreshing: Boolean) {
        refreshing.value = isRefreshing
    }

    fun loadData() {
        if (response == null) {
            _uiState.value = UiState.Loading
        }
        launchWithErrorHandler(viewModelScope, { e, type ->
            refreshing.value = false
            onError(e, type)
        }) {
            val result = restService.getCommunityHomeCoroutine()
            val body = result.body()
            if (!result.isSuccessful || body == null) throw retrofit2.HttpException(result)
            response = body
            unopened.clear()
            (body.inbox + body.yourPosts).filter { it.isNew }.mapTo(unopened) { it.questionId }
            refreshing.value = false
            publish()
        }
    }

    /** The question screen reports the questions it showed; their badges go. */
    fun markQuestionsOpened(questionIds: IntArray) {
        unopened.removeAll(questionIds.toSet())
        if (response != null) publish()
    }

    /** A question's audience was changed on the audience screen; the lists are loaded again. */
    fun onAudienceUpdated(questionId: Int) {
        loadData()
    }

    private fun publish() {
        val body = response ?: return
        val inbox = body.inbox.map { it.toUi() }
        val yours = body.yourPosts.map { it.toUi() }
        val tabs = listOf(
            CommunityHomeFragmentTab(R.string.community_tab_inbox, body.inbox.count { it.questionId in unopened }),
            CommunityHomeFragmentTab(R.string.community_tab_your_posts, body.yourPosts.count { it.questionId in unopened })
        )
        val content = CommunityHomeFragmentContent(
            mutableStateListOf<CommunityUi>().apply { addAll(inbox) },
            mutableStateListOf<CommunityUi>().apply { addAll(yours) },
            tabs
        )
        _uiState.value = UiState.ShowContent(HomeUiModel(content))
    }
}
