/*
 * Shows one milestone's image, icon, title and description as an animated card over a fading
 * background, and returns the user's choice to the caller as an activity result. onCreate reads
 * the extras packed by createIntent, loads the child profiles, binds the views, then plays the
 * enter animation once the action bar has been laid out. Every exit goes through the back
 * dispatcher: the registered callback plays the exit animation, then removes itself and presses
 * back again so the activity closes. Completing picks a child, directly when there is exactly one
 * or through a dialog otherwise. Adding details opens another screen whose result is passed on
 * with the saved flag set.
 */
package com.britezo.parenting.ui.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible

import analytics.Analytics
import app.binding.ActivityMilestoneDetailsBinding
import coil.imageLoader
import coil.request.ImageRequest
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.parenting.R
import com.britezo.parenting.services.network.model.milestone.Milestone
import com.britezo.parenting.services.network.update.ChildProfile
import com.britezo.parenting.ui.fragments.addentry.AddMilestoneFragment
import dagger.hilt.android.AndroidEntryPoint
import database.ParentingDatabase
import dialog.ChildrenListDialog
import icons.MilestoneIconMapperProvider
import java.time.LocalDateTime
import javax.inject.Inject
import loader.ActivityLoader

@AndroidEntryPoint
class MilestoneDetailsActivity : MilestoneDetailsActivityBase(), ChildrenListDialog.ChildSelectionListener {

    /**
     * Read from the "model" extra in onCreate and stays null when that extra is missing, so every
     * use goes through safe calls that yield null titles or an id of -1.
     */
    private var milestone: Milestone? = null

    @Inject
    lateinit var dataStorage: ParentingDatabase

    /**
     * Drawable of the content view; the enter animation raises its alpha to 180 and the exit
     * animation lowers it to 0.
     */
    private lateinit var background: Drawable
    /**
     * True from the start of either animation until it ends; both animation methods return early
     * while it is set.
     */
    private var animating = false

    /**
     * Its size decides whether completing finishes at once, opens the picker, or is hidden
     * altogether.
     */
    private lateinit var childrenList: List<ChildProfile>
    /**
     * Returned with a completion and handed to the add-details screen.
     */
    private lateinit var date: LocalDateTime

    private lateinit var binding: ActivityMilestoneDetailsBinding

    /**
     * Only RESULT_OK is handled, so any other result leaves this screen open. Without data it just
     * closes; otherwise the child id (-1 if absent) and the possibly null updated date are
     * returned with the saved flag true.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data

            if (data == null) {
                onBackPressedDispatcher.onBackPressed()
                return@registerForActivityResult
            }

            val childId = data.getIntExtra("child_id", -1)
            // From API 33 the typed overload is used; older versions use the deprecated call with
            // a safe cast, so a value of another type becomes null.
            val resultDate = if (Build.VERSION.SDK_INT >= 33) {
                data.getSerializableExtra("updated_date", LocalDateTime::class.java)
            } else {
                @Suppress("DEPRECATION")
                data.getSerializableExtra("updated_date") as? LocalDateTime
            }

            finishWithResult(childId, resultDate, true)
        }
    }

    /**
     * Enabled from creation, so every back press, including those issued by code here, runs the
     * exit animation instead of closing directly.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            exitWithAnimation()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated before the loader call because the lambda given to it uses binding.root.
        binding = ActivityMilestoneDetailsBinding.inflateFrom(layoutInflater)
        ActivityLoader.load(this, false) {
            setContentView(binding.root)
        }

        milestone = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("model", Milestone::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("model") as? Milestone
        }

        // A missing or mistyped date extra becomes the current time, so date is always set after
        // this.
        date = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra("date", LocalDateTime::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("date") as? LocalDateTime
        } ?: LocalDateTime.now()

        background = findViewById<View>(R.id.content).background


        // Must run before bindMilestone, which reads childrenList; the lateinit property would
        // throw if read first.
        childrenList = dataStorage.getChildProfiles()

        bindMilestone()

        val actions = binding.actionsBinding
        // Posted so it runs after layout: buildTranslationAnimator reads the action bar's measured
        // height, which is 0 before measuring and would leave the buttons nothing to slide from.
        actions.root.post {
            animateEnter()
        }

        actions.addPhotoButton.setOnClickListener {
            Analytics.logEvent("ChecklistMilestoneAddDetailsTapped")

            val milestoneTitle = milestone?.title

            // The add-details screen's result comes back through resultLauncher.
            resultLauncher.launch(
                BaseFragmentHolderActivity.createFragmentIntent(
                    this,
                    "AddMilestoneFragment",
                    AddMilestoneFragment.createArgs(date, milestoneTitle, milestone?.id?: -1),
                ),
            )
        }

        actions.completeButton.setOnClickListener {
            Analytics.logEvent("ChecklistMilestoneCompleteTapped")
            // One child returns the completion at once with saved false; several open the picker,
            // which calls onChildSelected. With none this button is hidden by bindMilestone.
            if (childrenList.size == 1) {
                val childId = childrenList[0].childId
                finishWithResult(childId, date, false)
            } else {
                showChildListDialog()
            }
        }

        actions.dismissButton.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        onBackPressedDispatcher.addCallback(backPressedCallback)
    }

    private fun bindMilestone() {
        val d = binding.dialogContentBinding

        // The baby image and name in this card layout are not used on this screen.
        d.bottomBabyImage.isVisible = false
        d.bottomBabyName.isVisible = false

        // Coil loads the image asynchronously into the view; a null milestone gives a request with
        // null data.
        d.topImage.let { topImage ->
            topImage.context.imageLoader.enqueue(ImageRequest.Builder(topImage.context).data(milestone?.image).target(topImage).build())
        }

        d.milestoneView.milestoneIcon.setImageResource(
            MilestoneIconMapperProvider.get().getIconCodeByName(milestone?.getIcon()),
        )
        d.milestoneView.milestoneText.text = intent.getStringExtra("topic")
        d.milestoneView.milestoneTitle.text = milestone?.title
        d.bottomTitle.setText(R.string.what_to_look_for)
        d.bottomText.text = milestone?.text

        // With no children there is nobody to attach the milestone to, so both actions and their
        // labels are hidden and only dismiss remains.
        if (childrenList.isEmpty()) {
            binding.actionsBinding.apply {
                addPhotoButton.isVisible = false
                completeButton.isVisible = false
                addPhotoDetails.isVisible = false
                completeText.isVisible = false
            }
        }
    }

    private fun showChildListDialog() {
        ChildrenListDialog.ChildrenDialogBuilder()
            .setTitle(getString(R.string.select_a_child))
            .setChildren(childrenList)
            .setListener(this)
            .build()
            .show(supportFragmentManager, "ChildrenListDialog")
    }

    private fun animateEnter() {
        if (animating) return
        // With a single value the animator starts from the drawable's current alpha and ends at
        // 180 of 255.
        val topFade = ObjectAnimator.ofInt(background, "alpha", 180).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 300L
        }

        val buttonsTranslate = buildTranslationAnimator(isEnter = true)

        val dialogContentFade = buildFadeScaleAnimator(isEnter = true)

        AnimatorSet().apply {
            playTogether(topFade, buttonsTranslate, dialogContentFade)
            addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        animating = false
                    }
                },
            )
            // Set before start, so a back press during the entry is ignored by exitWithAnimation.
            animating = true
        }.start()
    }

    /**
     * Enter grows the card from 70% to full size while fading it in; exit runs the same values in
     * reverse. The set's 150 ms duration applies to all three animators.
     */
    private fun buildFadeScaleAnimator(isEnter: Boolean): AnimatorSet {
        val dialogContentFade = ObjectAnimator.ofFloat(
            binding.dialogContentBinding.root,
            "alpha",
            if (isEnter) 0f else 1f,
            if (isEnter) 1f else 0f,
        ).apply {
            interpolator = AccelerateDecelerateInterpolator()
        }

        val dialogContentScaleX = ObjectAnimator.ofFloat(
            binding.dialogContentBinding.root,
            "scaleX",
            if (isEnter) 0.7f else 1f,
            if (isEnter) 1f else 0.7f,
        )

        val dialogContentScaleY = ObjectAnimator.ofFloat(
            binding.dialogContentBinding.root,
            "scaleY",
            if (isEnter) 0.7f else 1f,
            if (!isEnter) 0.7f else 1f,
        )

        return AnimatorSet().apply {
            playTogether(dialogContentScaleX, dialogContentScaleY, dialogContentFade)
            duration = 150
        }
    }

    private fun exitWithAnimation() {
        if (animating) return
        // Starts explicitly at 180, the level the enter animation leaves, and fades the background
        // out completely.
        val topFade = ObjectAnimator.ofInt(background, "alpha", 180, 0).apply {
            duration = 300L
        }

        val buttonsTranslate = buildTranslationAnimator(isEnter = false)

        val dialogContentFade = buildFadeScaleAnimator(isEnter = false)

        val exitAnimation = AnimatorSet().apply {
            playTogether(topFade, buttonsTranslate, dialogContentFade)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Without the callback, the dispatcher's back press closes the activity
                    backPressedCallback.remove()
                    onBackPressedDispatcher.onBackPressed()
                    // Suppresses the system transition so only the custom exit animation is seen.
                    overridePendingTransition(0, 0)
                    animating = false
                }
            })
            animating = true
        }
        exitAnimation.start()
    }

    /**
     * The result is set before the back press, so it is in place when the exit animation ends and
     * the activity closes.
     */
    private fun finishWithResult(childId: Int, updateDate: LocalDateTime?, milestoneSaved: Boolean) {
        val resultIntent = Intent()
            .putExtra("child_id", childId)
            .putExtra("result_milestone", milestone)
            .putExtra("result_update_date", updateDate)
            .putExtra("result_milestone_saved", milestoneSaved)

        setResult(RESULT_OK, resultIntent)
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Enter first moves all six action views down by the bar's measured height and animates them
     * back to 0; exit moves them from where they are down to that height. For a 400 px bar, entry
     * starts each view at translationY 400.
     */
    private fun buildTranslationAnimator(isEnter: Boolean): AnimatorSet {
        val actions = binding.actionsBinding
        val buttonMeasureHeight = actions.root.measuredHeight
        val baseShift = if (isEnter) 0f else buttonMeasureHeight.toFloat()

        if (isEnter) {
            val startShift = buttonMeasureHeight.toFloat()
            actions.completeButton.translationY = startShift
            actions.addPhotoButton.translationY = startShift
            actions.dismissButton.translationY = startShift
            actions.completeText.translationY = startShift
            actions.addPhotoDetails.translationY = startShift
            actions.dismissText.translationY = startShift
        }

        // The set's 300 ms duration replaces each child's own duration, so only start delays
        // stagger them: complete and all labels at 0, add photo at 50 ms, dismiss at 100 ms.
        val smallDelay = 50L
        val bigDelay = smallDelay * 2

        val completeButtonAnim = ObjectAnimator.ofFloat(
            actions.completeButton,
            "translationY",
            baseShift,
        ).apply {
            duration = smallDelay
        }

        val addPhotoButtonAnim = ObjectAnimator.ofFloat(
            actions.addPhotoButton,
            "translationY",
            baseShift,
        ).apply {
            startDelay = smallDelay
        }

        val dismissButtonAnim = ObjectAnimator.ofFloat(
            actions.dismissButton,
            "translationY",
            baseShift,
        ).apply {
            startDelay = bigDelay
        }

        val completeTextAnim = ObjectAnimator.ofFloat(
            actions.completeText,
            "translationY",
            baseShift,
        ).apply {
            duration = smallDelay
        }

        val addPhotoTextAnim = ObjectAnimator.ofFloat(
            actions.addPhotoDetails,
            "translationY",
            baseShift,
        ).apply {
            duration = smallDelay
        }

        val dismissTextAnim = ObjectAnimator.ofFloat(
            actions.dismissText,
            "translationY",
            baseShift,
        ).apply {
            duration = bigDelay
        }

        return AnimatorSet().apply {
            playTogether(
                completeButtonAnim,
                addPhotoButtonAnim,
                dismissButtonAnim,
                completeTextAnim,
                addPhotoTextAnim,
                dismissTextAnim,
            )
            duration = 300L
        }
    }

    /**
     * Called by the picker when there are several children; returns the completion for the chosen
     * child with saved false.
     */
    override fun onChildSelected(child: ChildProfile) {
        finishWithResult(child.childId, date, false)
    }

    companion object {

        /**
         * Packs the three extras onCreate reads; a null date makes the screen fall back to the
         * current time.
         */
        fun createIntent(
            activity: Activity?,
            milestone: Milestone,
            topic: String?,
            date: LocalDateTime?,
        ) = Intent(activity, MilestoneDetailsActivity::class.java).apply {
            putExtra("model", milestone)
            putExtra("topic", topic)
            putExtra("date", date)
        }
    }
}
