package app.insurance

import app.torrera.TorreRaUi

/**
 * Pairs a partner's association details with the landing-page coverage UI.
 */
class PartnerCoverage(
    val partnerAssociationData: PartnerAssociationData,
    val landingTorreRa: TorreRaUi
)
