package milestone.holders

import app.milestones.ListItem

/**
 * The banner row at the top of the search results (item type 5), bound with the query.
 */
class SearchItem : ListItem(5)
