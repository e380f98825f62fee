package adapter

import androidx.recyclerview.widget.RecyclerView

/** The list adapter a presenter screen shows its rows with (BasePresenterFragment.createAdapter). */
abstract class ViewHolderFactory : RecyclerView.Adapter<RecyclerView.ViewHolder>()
