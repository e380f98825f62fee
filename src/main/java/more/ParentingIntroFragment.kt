/*
 * Intro screen for the parenting health assessment, built on HealthAssessmentIntroFragment. On a
 * retake with stored child profiles it shows a prompt, one button per child that starts the
 * assessment for that child, and a final "me" button. Otherwise only a "get started" button is
 * drawn, and both final buttons start the assessment with no child id.
 */
package more

import android.os.Bundle
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.healthassessment.ui.HealthAssessmentIntroFragment
import com.britezo.parenting.R
import com.britezo.parenting.services.network.update.ChildProfile
import database.ParentingDatabase

class ParentingIntroFragment : HealthAssessmentIntroFragment() {

    companion object {

        /**
         * The retake flag goes into the arguments bundle so it is restored when the framework
         * recreates the fragment.
         */
        @JvmStatic
        fun newInstance(isRetake: Boolean): ParentingIntroFragment =
            ParentingIntroFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("IsRetake", isRetake)
                }
            }
    }

    /**
     * Defaults to false when no arguments were set, e.g. when the fragment is built without
     * newInstance.
     */
    private val isRetake: Boolean
        get() = arguments?.getBoolean("IsRetake", false) ?: false

    /**
     * Must be assigned before IntroButtons runs, because childProfiles reads from it.
     */
    lateinit var dataStorage: ParentingDatabase

    /**
     * Every access queries the database again, and IntroButtons reads it twice per composition.
     */
    private val childProfiles: List<ChildProfile>
        get() = dataStorage.getChildProfiles()

    @Composable
    override fun IntroButtons() {
        val labelRes: Int
        // For example, a retake with two profiles draws the prompt, two child buttons and then a
        // "me" button, while a first run or a retake with no profiles draws only "get started".
        if (isRetake && childProfiles.isNotEmpty()) {
            val textAlign = TextAlign.Center
            Text(
                text = stringResource(R.string.health_assessment_intro_select),
                modifier = Modifier.padding(
                    start = AppDimens.horizontalPadding(),
                    top = AppDimens.topPadding(),
                    end = AppDimens.horizontalPadding()
                ),
                textAlign = textAlign,
                style = BrandedThemeAccessor.typography.body.primary
            )
            childProfiles.forEach {
                IntroButton(
                    it.name,
                    padding = AppDimens.buttonSpacing()
                ) { onChildSelected(it) }
            }

            labelRes = R.string.me
        } else {
            labelRes = R.string.get_started
        }
        // Always drawn, with a label chosen above, and it starts the assessment without a child
        // id.
        IntroButton(
            stringResource(labelRes),
            padding = AppDimens.buttonSpacing()
        ) { onGetStartedClicked() }
    }

    private fun onChildSelected(child: ChildProfile) {
        launchAssessment(child.childId)
    }

    private fun onGetStartedClicked() {
        launchAssessment()
    }

    override fun getScreenName(): String =
        "ParentingHealthAssessmentIntroFragment"
}
