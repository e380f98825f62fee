/*
 * Wires the child settings screen through Dagger and builds the list of form rows that describe
 * one child. The child id is read from the fragment's arguments and feeds both the remote and
 * local data sources, which are combined into a repository. The repository, the form view and a
 * row-building function are then handed to the presenter. The presenter calls that function with a
 * loaded child to get the rows. The options menu and the child name are taken straight from stored
 * data for the same id.
 */
package com.britezo.parenting.ui.settings.di

import android.app.Activity
import com.britezo.form.presentation.FormMenu
import com.britezo.form.presentation.FormPresenter
import com.britezo.form.presentation.FormView
import com.britezo.ovia.domain.extensions.parseDate
import com.britezo.ovia.model.enums.DialogType
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.FragmentMenu
import com.britezo.ovia.ui.fragment.OptionsMenu
import com.britezo.parenting.R
import app.AppPreferences as AppConfig
import com.britezo.parenting.services.network.model.ChildSubscriber
import com.britezo.parenting.ui.onboarding.enums.Gender
import com.britezo.parenting.ui.onboarding.enums.SkinTone
import dagger.Module
import dagger.Provides
import datastorage.DataStorage
import restapi.RestService
import childmodel.Child
import io.reactivex.Single
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import childsettings.ChildLocalDataSource
import childsettings.ChildRemoteDataSource
import childsettings.ChildRepository
import childsettings.ChildSettingsFragment
import childsettings.ChildSettingsPresenter
import childsettings.ChildSubscriberDelegate
import childsettings.InvitePersonFragment
import childsettings.ReportHealthConditionsFragment
import formitems.CheckItem
import formitems.HeaderItem
import formitems.SettingItem
import formitems.SpinnerItem
import formitems.SwitchItem
import formitems.TextItem
import formactions.AnalyticsAction
import formactions.DeleteAction
import formactions.IntentAction
import java.util.Locale

@Module
abstract class ChildSettingsModule {

    companion object {
        @Provides
        @JvmStatic
        fun createRemoteDataSource(
            fragment: ChildSettingsFragment,
            restService: RestService
        ): ChildRemoteDataSource {
            // The id comes from the fragment arguments at injection time, so the arguments must be
            // set before the fragment is injected.
            val childId = getChildId(fragment)
            return ChildRemoteDataSource(restService, childId)
        }

        @Provides
        @JvmStatic
        fun createLocalDataSource(
            fragment: ChildSettingsFragment,
            dataStorage: DataStorage
        ): ChildLocalDataSource {
            // Uses the same id as the remote source, so both sides of the repository refer to the
            // same child.
            return ChildLocalDataSource(dataStorage, getChildId(fragment))
        }

        @Provides
        @JvmStatic
        fun createRepository(
            localDataSource: ChildLocalDataSource,
            remoteDataSource: ChildRemoteDataSource
        ): ChildRepository {
            // The repository takes the remote source first and the local source second, which is
            // the reverse of this method's parameter order.
            return ChildRepository(remoteDataSource, localDataSource)
        }

        /**
         * Provided as a plain function type, so the presenter can turn each child it loads into
         * rows without depending on the fragment or on storage directly.
         */
        @Provides
        @JvmStatic
        fun provideViewModelCreator(
            fragment: ChildSettingsFragment,
            dataStorage: DataStorage,
            config: AppConfig
        ): (Child?) -> Single<List<SettingItem>> =
            viewModelsCreator@{ child ->
                if (child == null) {
                    // A null child yields an empty row list instead of an error, so the presenter
                    // simply shows an empty form.
                    return@viewModelsCreator Single.just(emptyList<SettingItem>())
                }
                // Loaded once per call and used twice: first to look up the child's current
                // relationship by relationshipId, then as the spinner's option list. If no option
                // has a matching id, find returns null.
                val relationships = dataStorage.relationships(fragment.resources)

                // isUserAdmin describes the viewing user's rights over this child. It decides
                // which rows are visible, which are editable and which remove label is shown.
                val isUserAdmin = child.isUserAdmin
                // Subscribers from the admins list get isAdmin = true. A null details object or a
                // null list gives no rows, so only the section header remains.
                val caregivers = child.details?.admins?.map {
                    createSubscriberViewModel(it, config, fragment, isUserAdmin, true)
                } ?: emptyList<SettingItem>()

                // Subscribers from the followers list get isAdmin = false. The same null handling
                // applies as for caregivers.
                val friends = child.details?.followers?.map {
                    createSubscriberViewModel(it, config, fragment, isUserAdmin, false)
                } ?: emptyList<SettingItem>()

                // The list order is the on-screen order, and the subscriber rows are spread in
                // between their headers. Some rows are hidden from non-admins through setVisible,
                // while others stay visible but become read-only through setEditable. The check
                // row is ticked unless contentPreference equals 1, so a null details object leaves
                // it ticked. A missing skin colour is passed to SkinTone.fromValue as -1.
                return@viewModelsCreator Single.just(listOf<SettingItem>(
                    SwitchItem(232)
                        .setValue(child.isSubscribed)
                        .setVisible(isUserAdmin),
                    TextItem(229, 25)
                        .setLabel(fragment.getString(R.string.child_name))
                        .setValue(child.name)
                        .setVisible(isUserAdmin),
                    HeaderItem(fragment.getString(R.string.about).uppercase(Locale.getDefault()), 15),
                    SpinnerItem(2016)
                        .setLabel(fragment.getString(R.string.relationship_to_child))
                        .setValue(relationships.find { it.id == child.relationshipId })
                        .setOptions(relationships)
                        .setVisible(isUserAdmin),
                    TextItem(230)
                        .setLabel(fragment.getString(R.string.date_of_birth))
                        .setValue(child.birthDay.parseDate().format(
                            DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))
                        )
                        .setDialogType(DialogType.DATE)
                        .setVisible(isUserAdmin),
                    SpinnerItem(231)
                        .setLabel(fragment.getString(R.string.gender))
                        .setValue(Gender.fromValue(child.gender))
                        .setVisible(isUserAdmin),
                    SpinnerItem(234)
                        .setLabel(fragment.getString(R.string.skin_color_for_milestone_art))
                        .setValue(SkinTone.fromValue(child.details?.childSkinColor ?: -1))
                        .setEditable(isUserAdmin),
                    HeaderItem(fragment.getString(R.string.health).uppercase(Locale.getDefault()),
                        15)
                        .setEditable(isUserAdmin),
                    HeaderItem(fragment.getString(R.string.health_conditions))
                        .setActions(
                            IntentAction(BaseFragmentHolderActivity.createLaunchIntent(
                                fragment.lifecycleActivity,
                                "ReportHealthConditionsFragment",
                                ReportHealthConditionsFragment.createArgs(child.childId)
                            ))
                        )
                        .setEditable(isUserAdmin)
                    ,
                    HeaderItem(fragment.getString(R.string.caregivers).uppercase(Locale.getDefault()),
                        15),
                    *caregivers.toTypedArray(),
                    HeaderItem(fragment.getString(R.string.invite_a_caregiver), 14)
                        .setActions(
                            // invite type 1: caregiver (admin)
                            IntentAction(BaseFragmentHolderActivity.createLaunchIntent(
                                fragment.lifecycleActivity,
                                "InvitePersonFragment",
                                InvitePersonFragment.createArgs(1)
                            )),
                            AnalyticsAction("SettingsChildInviteTapped")
                        )
                        .setEditable(isUserAdmin),
                    HeaderItem(fragment.getString(R.string.friends_family).uppercase(Locale.getDefault()),
                        15, id = 1101),
                    *friends.toTypedArray(),
                    HeaderItem(fragment.getString(R.string.invite_friends_family), 14)
                        .setActions(
                            // invite type 2: friend or family member
                            IntentAction(BaseFragmentHolderActivity.createLaunchIntent(
                                fragment.lifecycleActivity,
                                "InvitePersonFragment",
                                InvitePersonFragment.createArgs(2)
                            )),
                            AnalyticsAction("SettingsChildInviteTapped")
                        )
                        .setEditable(isUserAdmin),
                    CheckItem(1097)
                        .setTitle(fragment.getString(R.string.subscribe_to_child))
                        .setChecked(child.details?.contentPreference != 1),
                    HeaderItem(
                        if (isUserAdmin) fragment.getString(R.string.remove_child)
                        else fragment.getString(R.string.remove_child_from_my_list),
                        26)
                        .setActions(DeleteAction())
                )
            )
        }

        /**
         * The presenter gets the repository for loading and saving, the view to render into, and
         * the row builder to turn each loaded child into form items.
         */
        @Provides
        @JvmStatic
        fun providePresenter(
            dataSource: ChildRepository,
            view: FormView,
            viewModelsCreator: (Child?) -> Single<List<SettingItem>>,
            config: AppConfig
        ): FormPresenter {
            return ChildSettingsPresenter(dataSource, view, viewModelsCreator, config)
        }

        /**
         * Only users who are admins of the stored child get a FormMenu backed by the presenter.
         * Everyone else gets an empty menu.
         */
        @Provides
        @JvmStatic
        fun createMenu(
            fragment: ChildSettingsFragment,
            presenter: FormPresenter,
            dataStorage: DataStorage
        ): OptionsMenu {
            // The child is read synchronously from storage at injection time, so it must already
            // be stored when the screen is built.
            return if (dataStorage.getChild(getChildId(fragment)).isUserAdmin)
                FormMenu(presenter)
            else
                FragmentMenu.empty()
        }

        /**
         * Reads the stored child's name with the same argument-derived id that the data sources
         * use.
         */
        @Provides
        @JvmStatic
        fun getChildName(
            fragment: ChildSettingsFragment,
            dataStorage: DataStorage
        ): String = dataStorage.getChild(getChildId(fragment)).name

        /**
         * Here isUserAdmin is the viewer's admin status, while isAdmin tells which list this
         * subscriber came from. The row needs both values to decide what to show.
         */
        private fun createSubscriberViewModel(
            subscriber: ChildSubscriber,
            config: AppConfig,
            fragment: ChildSettingsFragment,
            isUserAdmin: Boolean,
            isAdmin: Boolean
        ): SettingItem {
            // The current user is recognised only by comparing email addresses with
            // config.currentUserEmail.
            val isCurrentUser = subscriber.email == config.currentUserEmail
            val item: SettingItem = ChildSubscriberDelegate.ChildSubscriberItem(
                subscriber,
                isUserAdmin,
                isAdmin,
                isCurrentUser
            )
            // Only the row for the current user gets a tap action, and that action opens the
            // profile screen. Other subscriber rows carry no action from here.
            if (isCurrentUser)
                item.setActions(createProfileLaunchAction(fragment.lifecycleActivity))
            return item
        }

        /**
         * requireNotNull throws IllegalArgumentException only when the arguments bundle is null.
         * Bundle.getInt returns 0 when the key is absent, so a missing "child_id" gives id 0
         * rather than an exception.
         */
        private fun getChildId(fragment: ChildSettingsFragment): Int =
            requireNotNull(fragment.arguments?.getInt("child_id")) {
                "Child id is required"
            }

        /**
         * Opens "ProfileFragment" inside BaseFragmentHolderActivity with no extra arguments.
         */
        private fun createProfileLaunchAction(activity: Activity): IntentAction {
            val intent = BaseFragmentHolderActivity.createLaunchIntent(
                activity, "ProfileFragment"
            )
            return IntentAction(intent)
        }
    }
}
