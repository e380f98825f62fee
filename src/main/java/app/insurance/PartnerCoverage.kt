package app.insurance

import app.torrera.CoverageUi

/**
 * Pairs a partner's association details with the landing-page coverage UI.
 */
class PartnerCoverage(
    val partnerAssociationData: PartnerAssociationData,
    val landingCoverage: CoverageUi
) {
    /** The association details, as the landing page names them. */
    val membership: PartnerAssociationData get() = partnerAssociationData

    /** The landing-page coverage UI, as the landing page names it. */
    val coverage: CoverageUi get() = landingCoverage
}
