package homecontent

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dordevan.community.data.model.ui.CommunityUi

/** The community home screen's pages: the inbox posts, the user's own posts, and the two tabs. */
data class CommunityHomeFragmentContent(
    private val inboxPosts: SnapshotStateList<CommunityUi>,
    private val yourPosts: SnapshotStateList<CommunityUi>,
    private val tabs: List<CommunityHomeFragmentTab>
) {
    fun inboxPosts(): SnapshotStateList<CommunityUi> = inboxPosts

    fun yourPosts(): SnapshotStateList<CommunityUi> = yourPosts

    fun tabs(): List<CommunityHomeFragmentTab> = tabs
}
