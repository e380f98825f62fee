/*
 * Shows a form for inviting someone to the family account: the adapter holds the name, email, role
 * and selected children, and this fragment feeds it the children from the database. The done menu
 * item validates through the adapter and then posts an InviteUpdate via NetworkingDelegate, going
 * back on success or showing an error dialog on failure. A contact picker can fill in the email
 * and name. inviteType starts from the fragment arguments and is replaced when the adapter reports
 * a role change, which also changes the toolbar title.
 */
package com.britezo.parenting.ui.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.MenuProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.ErrorReporter
import com.britezo.parenting.R
import com.britezo.parenting.services.network.ParentingRestService
import com.britezo.parenting.ui.activities.MainActivity
import database.ParentingDatabase
import app.binding.FragmentInviteBinding
import decoration.ListItemDecoration
import display.DisplayUtils
import errordialog.ErrorMessageFactory
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import snackbar.SnackbarUtils
import timber.log.Timber
import app.update.InviteUpdate

/**
 * Allow for invitation of friend or family to have access to user's Family Accounts
 */
class InvitePersonFragment :
    InvitePersonFragmentBase(),
    InvitePersonAdapter.InvitePersonListener,
    NetworkingDelegate {
    /**
     * Source of the children list shown by updateList.
     */
    @Inject
    lateinit var dataStorage: ParentingDatabase

    /**
     * Sends the InviteUpdate in postInvite.
     */
    @Inject
    lateinit var restService: ParentingRestService
    private var _binding: FragmentInviteBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding: FragmentInviteBinding
        get() = _binding!!

    private lateinit var adapter: InvitePersonAdapter
    /**
     * Registered in a property initializer so it exists before the fragment starts; each picker
     * result is passed to onContactPicked.
     */
    private val pickContactLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onContactPicked(
                this,
                it
            )
        }

    /**
     * Read from the arguments in setupViews, replaced by onRoleSelected, and sent in every
     * InviteUpdate; 1 selects the family admin title.
     */
    private var inviteType = 0
    private lateinit var progressToggle: ProgressShowToggle
    private fun setupViews(rootView: View) {
        // Falls back to 2 when the "invite_type" key is absent; requireArguments throws if the
        // fragment has no arguments bundle at all.
        inviteType = requireArguments().getInt("invite_type", 2)
        binding.addChildrenLink.setOnClickListener { onChildrenSettingsClicked(this, it) }

        // setup list
        adapter = InvitePersonAdapter(inviteType, this)
        val listView = binding.recyclerView
        listView.layoutManager = LinearLayoutManager(
            activity
        )
        listView.setHasFixedSize(true)
        val animator = listView.itemAnimator
        if (animator != null) {
            // Zero change duration makes the notifyItemChanged after a contact pick redraw
            // immediately, without a change animation.
            animator.setChangeDuration(0)
        }
        listView.adapter = adapter
        listView.addItemDecoration(ListItemDecoration())
        // Toggles between the progress view and the list, starting on the list.
        progressToggle = ProgressShowToggle(
            activity,
            rootView.findViewById(R.id.progress),
            binding.recyclerView,
            ProgressShowToggle.State.CONTENT
        )
    }

    override fun getScreenName(): String = "InvitePersonFragment"

    private fun navigateToChildrenSettings() {
        Timber.Forest.d("onNavigateToChildrenSettingsClicked:")

        // we need to navigate to settings (children) from main activity
        // navigate to Main Activity
        val intent = Intent(
            activity,
            MainActivity::class.java
        )
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes activities above
        // it instead of stacking a new one; the deep link in the data chooses the children
        // settings page.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.data = Uri.parse(getString(R.string.deeplink_prefix) + "settings/your-children")
        startActivity(intent)
    }

    private fun validateAndSubmit() {
        AppUtils.hideKeyboard(activity)
        // validate the form
        if (!adapter.validateForm(binding.recyclerView)) {
            return
        }

        // submit
        postInvite()
    }

    private fun postInvite() {
        val userName = adapter.userName
        val userEmail = adapter.email
        val children = adapter.selectedChildren
        // Uses the adapter's current name, email and selected children with the fragment's current
        // inviteType.
        val invite = InviteUpdate(
            userName,
            userEmail,
            inviteType,
            children
        )
        // The block runs through NetworkingDelegate, to which this fragment supplies
        // coroutineContext, setLoading and onRequestError.
        runNetworkRequest {
            // create update
            val response = restService.updateDataCoroutine(invite)
            // A successful response closes this screen and shows the sent message; a response that
            // is not a success shows the generic error dialog without logging.
            if (response.isSuccess) {
                activity?.onBackPressedDispatcher?.onBackPressed()
                DisplayUtils.showMessage(activity, R.string.invite_sent, -1)
            } else {
                ErrorMessageFactory.showErrorDialog(context, childFragmentManager)
            }
        }
    }

    private fun updateTitle() {
        // inviteType 1 gives the family admin title; every other value, including the default 2,
        // gives the invite friends and family title.
        setToolbarTitle(if (inviteType == 1) R.string.add_family_admin else R.string.invite_friends_family)
    }

    private fun updateList() {
        updateTitle()
        val list = dataStorage.getChildren()
        // With no children the empty view replaces the list and the adapter is not given any
        // children.
        if (list.isEmpty()) {
            binding.recyclerView.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
            return
        }
        adapter.setChildren(list)
        binding.recyclerView.visibility = View.VISIBLE
        binding.emptyView.visibility = View.GONE
    }

    /**
     * Called by the adapter when the role changes; the new type is used by the next postInvite.
     */
    override fun onRoleSelected(inviteType: Int) {
        this.inviteType = inviteType
        updateTitle()
    }

    /**
     * Shows the same dialog as a failed response, then logs and reports the exception.
     */
    override fun onRequestError(ex: Exception) {
        ErrorMessageFactory.showErrorDialog(context, childFragmentManager)
        Timber.Forest.e(ex)
        ErrorReporter.report(ex)
    }

    override fun onNoChildSelected() {
        SnackbarUtils.make(view, resources.getString(R.string.at_least_one), Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Bound to lifecycleScope, so requests are cancelled when the fragment's lifecycle is
     * destroyed.
     */
    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext

    override fun setLoading(enabled: Boolean) {
        progressToggle.setState(if (enabled) ProgressShowToggle.State.CONTENT else ProgressShowToggle.State.PROGRESS)
    }

    /**
     * Opens the contact picker for e-mail addresses
     */
    override fun onContactsRequested() {
        // get contact
        val i = Intent(Intent.ACTION_PICK)
        // Restricting the picker to email rows means the returned URI has the DATA and
        // DISPLAY_NAME columns queried in onContactPicked.
        i.type = ContactsContract.CommonDataKinds.Email.CONTENT_TYPE
        pickContactLauncher.launch(i)
    }

    private fun addDoneMenu() {
        // Tied to viewLifecycleOwner, so the provider is removed with the view; onCreateMenu
        // clears the menu first so only the done menu is shown.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menu.clear()
                menuInflater.inflate(R.menu.done_menu, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_done -> handleDoneClicked(this@InvitePersonFragment)
                }
                // Reports every item as handled, not only action_done.
                return true
            }
        }, viewLifecycleOwner)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInviteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped here so the fragment holds no views after its view is destroyed.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run first because updateList uses the adapter it creates.
        setupViews(view)
        updateList()
        addDoneMenu()
    }

    companion object {
        /**
         * Builds the bundle that setupViews reads under "invite_type".
         */
        fun createArguments(inviteType: Int): Bundle {
            val result = Bundle()
            result.putInt("invite_type", inviteType)
            return result
        }

        private fun handleDoneClicked(fragment: InvitePersonFragment) {
            fragment.validateAndSubmit()
        }

        private fun onContactPicked(fragment: InvitePersonFragment, activityResult: ActivityResult) {
            // Cancelled or otherwise failed picks change nothing.
            if (activityResult.resultCode != Activity.RESULT_OK) {
                return
            }

            // data returned
            val returnedData = activityResult.data ?: return
            val contactUri: Uri = returnedData.data ?: return
            // get the values
            val projection = arrayOf(
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME
            )
            // The query result is null when the fragment has no activity; use closes the cursor in
            // every case.
            val c = fragment.activity?.contentResolver?.query(contactUri, projection, null, null, null)
            c.use {
                // Only the first row is read.
                if (c != null && c.moveToFirst()) {
                    val email = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                    val name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME))
                    // The picked email and name go into the adapter, and item 0 is redrawn to show
                    // them.
                    fragment.adapter.restoreState(email, name)
                    fragment.adapter.notifyItemChanged(0)
                }
            }
        }

        private fun onChildrenSettingsClicked(fragment: InvitePersonFragment, v: View) {
            fragment.navigateToChildrenSettings()
        }
    }
}
